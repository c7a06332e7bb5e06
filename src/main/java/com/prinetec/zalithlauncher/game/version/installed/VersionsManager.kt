package com.prinetec.zalithlauncher.game.version.installed

import android.content.Context
import com.prinetec.zalithlauncher.database.AppDatabase
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.setting.MiscSettings
import com.prinetec.zalithlauncher.utils.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The installed versions of the current game path: every folder under its `versions` folder.
 * Changes made here (copy, rename, delete) rescan the folder; listeners are told after each scan.
 */
object VersionsManager {
    private const val TAG = "VersionsManager"

    /** Id of the game path that lives in the app's own folder. */
    private const val DEFAULT_GAME_PATH_ID = "default"

    /** Where the name of the current version is kept, in the game path's folder. */
    private const val CURRENT_VERSION_FILE = "current_version"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private lateinit var appContext: Context

    private val _versions = MutableStateFlow<List<Version>>(emptyList())
    /** The installed versions, sorted by name. */
    val versions: StateFlow<List<Version>> = _versions

    private val _currentVersion = MutableStateFlow<Version?>(null)
    /** The version chosen to play; the first version when none was chosen or it is gone. */
    val currentVersion: StateFlow<Version?> = _currentVersion

    private val listeners = CopyOnWriteArrayList<suspend () -> Unit>()

    private val lock = Any()
    private var refreshJob: Job? = null

    /** The game path's folder, resolved on each scan. */
    @Volatile
    private var gameHome: File? = null

    /** Called once the app starts: remembers the context and makes the first scan. */
    fun init(context: Context) {
        appContext = context.applicationContext
        gameHome = null
        refresh()
    }

    /**
     * Rescans the versions folder in the background. A scan started while another runs waits for
     * it, so the last scan always sees the last change.
     */
    fun refresh(): Job = synchronized(lock) {
        val previous = refreshJob
        scope.launch {
            previous?.join()
            scan()
            listeners.forEach { listener ->
                runCatching { listener() }.onFailure { Logger.warning(TAG, "A versions listener failed", it) }
            }
        }.also { refreshJob = it }
    }

    /** Suspends until the running scan (or the first one, if none ran yet) has finished. */
    suspend fun waitForRefresh() {
        (synchronized(lock) { refreshJob } ?: refresh()).join()
    }

    fun registerListener(listener: suspend () -> Unit) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: suspend () -> Unit) {
        listeners.remove(listener)
    }

    /** Whether a folder of this name is in the versions folder. */
    fun isVersionExists(versionName: String): Boolean =
        versionName.isNotBlank() && File(versionsHome(), versionName).isDirectory

    /** The folder that holds the current game path's versions. */
    fun versionsHome(): File = File(gameHome ?: defaultGameHome(), "versions")

    /** Makes [versionName] the current version of this game path. */
    fun saveCurrentVersion(versionName: String) {
        val home = gameHome ?: defaultGameHome()
        home.mkdirs()
        File(home, CURRENT_VERSION_FILE).writeText(versionName)
        _currentVersion.value = pickCurrent(_versions.value, versionName)
    }

    /**
     * Copies [version] to a new version named [name]. With [copyAll] the whole game directory is
     * copied (mods, saves, ...); otherwise only the version's own files.
     */
    fun copyVersion(version: Version, name: String, copyAll: Boolean) {
        val target = newVersionFolder(name)
        val ownFiles = setOf(
            "${version.versionName}.json", "${version.versionName}.jar",
            VersionConfig.FILE_NAME, VersionInfo.FILE_NAME
        )
        version.versionPath.listFiles()?.forEach { file ->
            if (!copyAll && file.name !in ownFiles) return@forEach
            file.copyRecursively(File(target, ownFileName(file.name, version.versionName, name)))
        }
        refresh()
    }

    /** Renames the folder of [version] (and the files named after it) to [newName]. */
    fun renameVersion(version: Version, newName: String) {
        val oldName = version.versionName
        val target = newVersionFolder(newName, create = false)
        if (!version.versionPath.renameTo(target)) {
            throw IllegalStateException("Unable to rename ${version.versionPath} to $target")
        }
        target.listFiles()?.forEach { file ->
            val renamed = ownFileName(file.name, oldName, newName)
            if (renamed != file.name) file.renameTo(File(target, renamed))
        }
        if (_currentVersion.value == version) saveCurrentVersion(newName)
        refresh()
    }

    /** Deletes [version] from disk. */
    fun deleteVersion(version: Version) {
        if (version.versionPath.exists() && !version.versionPath.deleteRecursively()) {
            throw IllegalStateException("Unable to delete ${version.versionPath}")
        }
        refresh()
    }

    private fun newVersionFolder(name: String, create: Boolean = true): File {
        require(name.isNotBlank() && name.none { it in "/\\:*?\"<>|" } && name != "." && name != "..") {
            "Invalid version name: $name"
        }
        val target = File(versionsHome(), name)
        if (target.exists()) throw FileAlreadyExistsException(target, reason = "The version already exists")
        if (create) target.mkdirs()
        return target
    }

    /** The files named after the version ("old.json", "old.jar") follow its new name. */
    private fun ownFileName(fileName: String, oldName: String, newName: String): String = when (fileName) {
        "$oldName.json" -> "$newName.json"
        "$oldName.jar" -> "$newName.jar"
        else -> fileName
    }

    private suspend fun scan() {
        val home = runCatching { currentGameHome() }.getOrElse {
            Logger.warning(TAG, "Unable to read the current game path", it)
            defaultGameHome()
        }
        gameHome = home
        val list = File(home, "versions").listFiles()
            ?.filter { it.isDirectory }
            ?.sortedBy { it.name.lowercase() }
            ?.map { dir ->
                Version(
                    gameHome = home.absolutePath,
                    versionPath = dir,
                    versionInfo = VersionInfo.load(dir),
                    versionConfig = VersionConfig.load(dir)
                )
            }
            ?: emptyList()
        _versions.value = list
        val saved = File(home, CURRENT_VERSION_FILE).takeIf { it.isFile }?.readText()?.trim()
        _currentVersion.value = pickCurrent(list, saved)
    }

    private fun pickCurrent(list: List<Version>, name: String?): Version? =
        list.firstOrNull { it.versionName == name } ?: list.firstOrNull()

    /** The folder of the game path that MiscSettings names: the default one or one from the database. */
    private suspend fun currentGameHome(): File {
        val id = MiscSettings.currentGamePathId.value
        if (id == DEFAULT_GAME_PATH_ID) return defaultGameHome()
        val path = AppDatabase.getInstance(appContext).gamePathDao().getAllPaths().firstOrNull { it.id == id }
        return path?.let { File(it.path) } ?: defaultGameHome()
    }

    private fun defaultGameHome(): File = File(PathManager.DIR_FILES_PRIVATE, ".minecraft")
}
