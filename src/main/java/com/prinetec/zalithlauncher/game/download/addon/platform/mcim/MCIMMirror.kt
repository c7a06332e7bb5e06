package com.prinetec.zalithlauncher.game.download.addon.platform.mcim

/** The MCIM mirror's copies of the platforms' APIs. */
const val MCIM_MODRINTH_API = "https://mod.mcimirror.top/modrinth/v2"
const val MCIM_CURSEFORGE_API = "https://mod.mcimirror.top/curseforge/v1"

private const val MCIM_FILE_HOST = "mod.mcimirror.top"

/** The platforms' file hosts that the mirror serves under the same paths. */
private val MIRRORED_FILE_HOSTS = setOf("cdn.modrinth.com", "edge.forgecdn.net", "mediafilez.forgecdn.net")

/**
 * The addresses to fetch a platform file from: the original, then its MCIM mirror copy when the
 * file lives on a mirrored host. Other addresses are given back alone.
 */
fun mapMCIMMirrorUrls(url: String): List<String> {
    val match = Regex("^https://([^/]+)(/.*)$").find(url) ?: return listOf(url)
    val (host, path) = match.destructured
    return if (host in MIRRORED_FILE_HOSTS) listOf(url, "https://$MCIM_FILE_HOST$path") else listOf(url)
}
