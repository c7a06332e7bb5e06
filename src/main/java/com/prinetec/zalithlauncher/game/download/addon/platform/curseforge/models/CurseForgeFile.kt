/*
 * Models a CurseForge file and adapts it to PlatformVersion. It splits the mixed gameVersions tags
 * into game versions and loaders, maps relation numbers to dependency types and picks the SHA-1
 * from the hash list. Before a download, initFileStrict fills a missing downloadUrl from the
 * download-url endpoint, trying the official source and then the mirror, and stores it on the
 * object for later calls.
 */
package com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformDependencyType
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformVersion
import com.prinetec.zalithlauncher.game.download.addon.platform.mirroredCurseForgeSource
import com.prinetec.zalithlauncher.game.download.addon.platform.mirroredPlatformSearcher
import com.prinetec.zalithlauncher.game.download.addon.platform.parseInstant
import kotlinx.serialization.Serializable

/** CurseForge's HashAlgo value of SHA-1. */
private const val HASH_SHA1 = 1

/**
 * A CurseForge file, the platform's version. [gameVersions] mixes game versions ("1.20.1") with
 * loader names ("Fabric") and sides ("Client").
 * @param downloadUrl null when the author keeps the file off third-party launchers' direct
 * links; [initFileStrict] asks for it then
 */
@Serializable
class CurseForgeFile(
    val id: Int,
    val modId: Int,
    val displayName: String,
    val fileName: String,
    val releaseType: Int = 1,
    val hashes: List<Hash> = emptyList(),
    val fileDate: String? = null,
    val fileLength: Long = 0,
    val downloadCount: Long = 0,
    var downloadUrl: String? = null,
    val gameVersions: List<String> = emptyList(),
    val dependencies: List<Dependency> = emptyList(),
    val fileFingerprint: Long = 0
) : PlatformVersion {
    /**
     * algo tells which kind of hash value holds; only the SHA-1 one is read.
     */
    @Serializable
    class Hash(val value: String, val algo: Int)

    /** relationType: 1 embedded, 2 optional, 3 required, 4 tool, 5 incompatible, 6 include. */
    @Serializable
    class Dependency(val modId: Int, val relationType: Int)

    override fun platform() = Platform.CURSEFORGE
    override fun platformId() = id.toString()
    override fun platformProjectId() = modId.toString()
    override fun platformDisplayName() = displayName
    override fun platformDatePublished() = parseInstant(fileDate)
    /**
     * Only tags starting with a digit count as game versions: ["1.20.1", "Fabric", "Client"] gives
     * ["1.20.1"].
     */
    override fun platformGameVersions() = gameVersions.filter { it.firstOrNull()?.isDigit() == true }
    /**
     * The same tags give ["Fabric"]; "Client" names no loader and is dropped.
     */
    override fun platformLoaders() = gameVersions.mapNotNull { CurseForgeModLoader.fromDisplayName(it)?.displayName }

    /**
     * versionId stays null because a CurseForge dependency names only a project; relationType 2
     * and any unknown number read as OPTIONAL.
     */
    override fun platformDependencies() = dependencies.map { dependency ->
        PlatformVersion.PlatformDependency(
            platform = Platform.CURSEFORGE,
            projectId = dependency.modId.toString(),
            versionId = null,
            type = when (dependency.relationType) {
                1 -> PlatformDependencyType.EMBEDDED
                3 -> PlatformDependencyType.REQUIRED
                4 -> PlatformDependencyType.TOOL
                5 -> PlatformDependencyType.INCOMPATIBLE
                6 -> PlatformDependencyType.INCLUDE
                else -> PlatformDependencyType.OPTIONAL
            }
        )
    }

    override fun platformFileName() = fileName
    /**
     * A missing URL reads as an empty string, so initFileStrict must succeed before a download.
     */
    override fun platformDownloadUrl() = downloadUrl ?: ""
    /**
     * Null when no hash uses the SHA-1 algorithm; when several do, the first one wins.
     */
    override fun platformSha1() = hashes.firstOrNull { it.algo == HASH_SHA1 }?.value
    override fun platformFileSize() = fileLength

    override suspend fun initFileStrict(projectId: String): Boolean {
        // A blank file name fails at once, before any request is made.
        if (fileName.isBlank()) return false
        if (downloadUrl.isNullOrBlank()) {
            // When every source fails, downloadUrl is left null rather than an error being thrown.
            downloadUrl = runCatching {
                mirroredPlatformSearcher(mirroredCurseForgeSource(), false) {
                    getDownloadUrl(projectId, platformId())
                }
            }.getOrNull()
        }
        return !downloadUrl.isNullOrBlank()
    }
}
