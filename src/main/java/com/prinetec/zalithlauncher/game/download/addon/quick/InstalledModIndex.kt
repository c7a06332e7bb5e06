package com.prinetec.zalithlauncher.game.download.addon.quick

import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.curseForgeFingerprint
import com.prinetec.zalithlauncher.game.download.addon.platform.mirroredCurseForgeSource
import com.prinetec.zalithlauncher.game.download.addon.platform.mirroredModrinthSource
import com.prinetec.zalithlauncher.game.download.addon.platform.mirroredPlatformSearcher
import com.prinetec.zalithlauncher.utils.file.calculateFileSha1
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Which projects the mods of a version belong to, found by asking the platform about each jar's
 * hash. A jar is asked about once for as long as its size and modification time stay the same.
 */
internal class InstalledModIndex {
    /** path|size|modified|platform -> the project the jar belongs to, "" when none is known. */
    private val projects = ConcurrentHashMap<String, String>()

    /**
     * Whether [target] holds a jar of [projectId] on [platform]. Any version of the project
     * counts, as two versions of one mod cannot be installed side by side.
     */
    suspend fun isInstalled(
        platform: Platform,
        projectId: String,
        versionId: String?,
        target: QuickGameTarget
    ): Boolean {
        val jars = withContext(Dispatchers.IO) {
            target.installTo(PlatformClasses.MOD).installDir
                .listFiles { file -> file.isFile && (file.name.endsWith(".jar") || file.name.endsWith(".jar.disabled")) }
                ?.toList()
        } ?: return false
        val unknown = jars.filter { !projects.containsKey(cacheKey(it, platform)) }
        if (unknown.isNotEmpty()) lookUp(platform, unknown)
        return jars.any { projects[cacheKey(it, platform)] == projectId }
    }

    private suspend fun lookUp(platform: Platform, jars: List<File>) {
        when (platform) {
            Platform.MODRINTH -> {
                val hashes = withContext(Dispatchers.IO) { jars.associateWith { it.calculateFileSha1() } }
                val versions = mirroredPlatformSearcher(mirroredModrinthSource(), false) {
                    getVersionFiles(hashes.values.distinct())
                }
                hashes.forEach { (jar, sha1) -> projects[cacheKey(jar, platform)] = versions[sha1]?.projectId ?: "" }
            }
            Platform.CURSEFORGE -> {
                val fingerprints = withContext(Dispatchers.IO) { jars.associateWith { curseForgeFingerprint(it) } }
                val files = mirroredPlatformSearcher(mirroredCurseForgeSource(), false) {
                    getFilesByFingerprints(fingerprints.values.distinct())
                }
                fingerprints.forEach { (jar, fingerprint) ->
                    projects[cacheKey(jar, platform)] = files[fingerprint]?.modId?.toString() ?: ""
                }
            }
        }
    }

    private fun cacheKey(file: File, platform: Platform) =
        "${file.absolutePath}|${file.length()}|${file.lastModified()}|${platform.name}"
}
