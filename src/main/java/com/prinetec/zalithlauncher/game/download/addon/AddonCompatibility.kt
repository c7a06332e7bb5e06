package com.prinetec.zalithlauncher.game.download.addon

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformVersion
import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models.CurseForgeModLoader

/** The loader names Modrinth writes, in lower case with dashes. */
private val MODRINTH_LOADERS = setOf("forge", "neoforge", "fabric", "quilt", "liteloader", "legacy-fabric")

/**
 * The names [platform] gives to the local loaders [loaderNames] (their display names, such as
 * "Fabric" or "Legacy Fabric"). Names the platform has no loader for (OptiFine, the API mods) are
 * left out.
 */
fun recognizedPlatformLoaders(platform: Platform, loaderNames: List<String>): List<String> =
    loaderNames.mapNotNull { name ->
        when (platform) {
            Platform.MODRINTH -> name.lowercase().replace(' ', '-').takeIf { it in MODRINTH_LOADERS }
            Platform.CURSEFORGE -> CurseForgeModLoader.fromDisplayName(name)?.displayName
        }
    }.distinct()

/**
 * Whether this version fits a game version with [loaders] installed (their display names).
 * Only mods are matched on loaders; other kinds fit any loader.
 * @param strictGame false lets a missing game version, on either side, pass
 */
fun PlatformVersion.isCompatibleWith(
    minecraftVersion: String?,
    loaders: List<String>,
    classes: PlatformClasses,
    strictGame: Boolean
): Boolean {
    val gameVersions = platformGameVersions()
    val gameFits = if (minecraftVersion == null || gameVersions.isEmpty()) {
        !strictGame
    } else {
        minecraftVersion in gameVersions
    }
    if (!gameFits) return false
    if (classes != PlatformClasses.MOD) return true
    val local = recognizedPlatformLoaders(platform(), loaders)
    return platformLoaders().any { remote -> local.any { it.equals(remote, ignoreCase = true) } }
}
