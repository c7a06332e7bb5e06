/*
 * Tracks which mods a game version already has, using the IDs of the platform being searched. scan
 * lists the version's mod jars on the IO dispatcher, hashes each in the form the platform expects,
 * looks the hashes up remotely and publishes a project-to-version map; a platform change repeats
 * the last scan. The check functions answer from that map, which stays empty until a scan
 * succeeds.
 */
package com.prinetec.zalithlauncher.ui.screens.content.download

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.curseForgeFingerprint
import com.prinetec.zalithlauncher.game.download.addon.platform.mirroredCurseForgeSource
import com.prinetec.zalithlauncher.game.download.addon.platform.mirroredModrinthSource
import com.prinetec.zalithlauncher.game.download.addon.platform.mirroredPlatformSearcher
import com.prinetec.zalithlauncher.game.version.installed.Version
import com.prinetec.zalithlauncher.game.version.installed.VersionFolders
import com.prinetec.zalithlauncher.setting.MiscSettings
import com.prinetec.zalithlauncher.utils.file.calculateFileSha1
import com.prinetec.zalithlauncher.utils.logging.Logger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The mods installed in a version, as projects of the platform searched: each jar is looked up
 * by its hash, so the search list and the project page can mark what is installed.
 */
class DownloadModViewModel : ViewModel() {
    /**
     * Read from the setting once, at construction; after that it changes only through
     * onPlatformChanged.
     */
    var currentPlatform by mutableStateOf(MiscSettings.searchModPlatform.value)
        private set

    /** Installed project ID -> the installed version's ID, on [currentPlatform]. */
    var installedByProject by mutableStateOf<Map<String, String>>(emptyMap())
        private set

    private var lastVersion: Version? = null
    private var scanJob: Job? = null

    fun onPlatformChanged(platform: Platform) {
        if (platform == currentPlatform) return
        currentPlatform = platform
        scan(lastVersion)
    }

    fun scan(version: Version?) {
        lastVersion = version
        // Captured before launching, so the lookup uses the platform current at the call even if
        // it changes while the job runs.
        val platform = currentPlatform
        scanJob?.cancel()
        scanJob = viewModelScope.launch(Dispatchers.IO) {
            // A null version or a missing folder (listFiles returns null) gives an empty list, and
            // lookUp then returns an empty map without a request; only names ending in .jar count,
            // so foo.jar.disabled is skipped.
            val jars = version?.let { File(it.gameDir, VersionFolders.MOD.folderName) }
                ?.listFiles { file -> file.isFile && file.name.endsWith(".jar") }
                ?.toList()
                .orEmpty()
            // A lookup failure is logged and leaves an empty map, so nothing shows as installed.
            installedByProject = runCatching { lookUp(platform, jars) }
                .onFailure { Logger.warning("DownloadModViewModel", "Failed to look up the installed mods", it) }
                .getOrDefault(emptyMap())
        }
    }

    private suspend fun lookUp(platform: Platform, jars: List<File>): Map<String, String> {
        if (jars.isEmpty()) return emptyMap()
        return when (platform) {
            Platform.MODRINTH -> mirroredPlatformSearcher(mirroredModrinthSource(), false) {
                getVersionFiles(jars.map { it.calculateFileSha1() })
            }.values.associate { it.projectId to it.id }
            Platform.CURSEFORGE -> mirroredPlatformSearcher(mirroredCurseForgeSource(), false) {
                getFilesByFingerprints(jars.map { curseForgeFingerprint(it) })
            }.values.associate { it.modId.toString() to it.id.toString() }
        }
    }

    fun checkProject(projectId: String): Boolean = projectId in installedByProject

    /**
     * Searches the map's values, so the cost grows with the number of installed projects.
     */
    fun checkVersion(versionId: String): Boolean = versionId in installedByProject.values
}
