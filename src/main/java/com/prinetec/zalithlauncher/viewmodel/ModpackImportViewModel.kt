package com.prinetec.zalithlauncher.viewmodel

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prinetec.zalithlauncher.game.addons.modloader.ModLoader
import com.prinetec.zalithlauncher.game.version.installed.VersionInfo
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.utils.file.calculateFileSha1
import com.prinetec.zalithlauncher.utils.logging.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipFile

/**
 * Imports a Modrinth modpack (.mrpack) as a new version: reads modrinth.index.json, creates the
 * version, records the game and loader versions the pack depends on, downloads each listed file
 * with its SHA-1 checked and applies the pack's overrides. Installing the game itself is left to
 * the game's host.
 */
class ModpackImportViewModel : ViewModel() {
    /** When set, the imported version takes this name instead of the pack's own. */
    var nombreAutomatico: String? = null

    var importOperation: ModpackImportOperation by mutableStateOf(ModpackImportOperation.None)
        private set

    /**
     * Imports the pack at [uri] in the background; [onDone] runs on the main thread once
     * [importOperation] is Finished or Error.
     */
    fun import(activity: Context, uri: Uri, onDone: () -> Unit) {
        if (importOperation is ModpackImportOperation.Importing) return
        importOperation = ModpackImportOperation.Importing(0f)
        val name = nombreAutomatico
        viewModelScope.launch {
            importOperation = withContext(Dispatchers.IO) {
                try {
                    ModpackImportOperation.Finished(importPack(activity, uri, name))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Logger.warning(TAG, "Unable to import the modpack", e)
                    ModpackImportOperation.Error(e)
                }
            }
            onDone()
        }
    }

    private suspend fun importPack(context: Context, uri: Uri, name: String?): String {
        val pack = packFile(context, uri)
        ZipFile(pack).use { zip ->
            val entry = zip.getEntry(INDEX) ?: throw IOException("$INDEX is missing from the pack")
            val index = json.decodeFromString(ModrinthIndex.serializer(), zip.getInputStream(entry).reader().readText())
            val versionName = (name ?: index.name).trim()

            VersionsManager.waitForRefresh()
            require(!VersionsManager.isVersionExists(versionName)) { "The version $versionName already exists" }
            val versionPath = File(VersionsManager.versionsHome(), versionName)
            check(versionPath.mkdirs()) { "Unable to create $versionPath" }
            try {
                versionInfoOf(index.dependencies).save(versionPath)

                val files = index.files.filter { it.env?.get("client") != "unsupported" }
                files.forEachIndexed { i, file ->
                    download(file, safeFile(versionPath, file.path))
                    importOperation = ModpackImportOperation.Importing((i + 1f) / files.size)
                }
                // client-overrides goes last so that it wins over overrides
                listOf("overrides/", "client-overrides/").forEach { prefix ->
                    zip.entries().asSequence()
                        .filter { !it.isDirectory && it.name.startsWith(prefix) }
                        .forEach { override ->
                            val target = safeFile(versionPath, override.name.removePrefix(prefix))
                            target.parentFile?.mkdirs()
                            zip.getInputStream(override).use { ins -> target.outputStream().use { ins.copyTo(it) } }
                        }
                }
            } catch (e: Exception) {
                versionPath.deleteRecursively()
                throw e
            } finally {
                VersionsManager.refresh()
            }
            VersionsManager.waitForRefresh()
            return versionName
        }
    }

    /** A file Uri is read in place; any other is copied to the cache first. */
    private fun packFile(context: Context, uri: Uri): File {
        if (uri.scheme == "file") return File(requireNotNull(uri.path))
        val copy = File(context.cacheDir, "import.mrpack")
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("Unable to open $uri")
        input.use { ins -> copy.outputStream().use { ins.copyTo(it) } }
        return copy
    }

    /** The game version and the loaders the pack's dependencies name. */
    private fun versionInfoOf(dependencies: Map<String, String>): VersionInfo {
        val minecraft = dependencies["minecraft"] ?: throw IOException("The pack names no game version")
        val loaders = dependencies.mapNotNull { (key, version) ->
            PACK_LOADERS[key]?.let { VersionInfo.LoaderInfo(it, version) }
        }
        return VersionInfo(minecraft, loaders)
    }

    /** Downloads one of the file's addresses whose content matches its SHA-1. */
    private fun download(file: ModrinthIndex.PackFile, target: File) {
        val sha1 = file.hashes["sha1"]?.lowercase() ?: throw IOException("${file.path} has no SHA-1")
        target.parentFile?.mkdirs()
        val tmp = File(target.parentFile, target.name + ".tmp")
        var last: Exception? = null
        for (url in file.downloads) {
            try {
                val con = URL(url).openConnection() as HttpURLConnection
                con.connectTimeout = 15_000
                con.readTimeout = 60_000
                con.inputStream.use { ins -> tmp.outputStream().use { ins.copyTo(it) } }
                val actual = tmp.calculateFileSha1()
                if (actual != sha1) throw IOException("SHA-1 mismatch for ${file.path}: $actual, expected $sha1")
                if (target.exists()) target.delete()
                if (!tmp.renameTo(target)) throw IOException("Unable to move $tmp to $target")
                return
            } catch (e: Exception) {
                last = e
                tmp.delete()
            }
        }
        throw last ?: IOException("${file.path} has no download address")
    }

    /** A path inside [root]; paths that would leave it are refused. */
    private fun safeFile(root: File, path: String): File {
        val file = File(root, path).canonicalFile
        if (!file.path.startsWith(root.canonicalPath + File.separator)) throw IOException("Unsafe path in the pack: $path")
        return file
    }

    @Serializable
    private data class ModrinthIndex(
        val name: String,
        val files: List<PackFile> = emptyList(),
        val dependencies: Map<String, String> = emptyMap()
    ) {
        @Serializable
        data class PackFile(
            val path: String,
            val hashes: Map<String, String>,
            val env: Map<String, String>? = null,
            val downloads: List<String>,
            val fileSize: Long = 0
        )
    }

    companion object {
        private const val TAG = "ModpackImport"
        private const val INDEX = "modrinth.index.json"
        private val json = Json { ignoreUnknownKeys = true }

        /** The dependency keys of a pack's index that name a mod loader. */
        private val PACK_LOADERS = mapOf(
            "forge" to ModLoader.FORGE,
            "neoforge" to ModLoader.NEOFORGE,
            "fabric-loader" to ModLoader.FABRIC,
            "quilt-loader" to ModLoader.QUILT
        )
    }
}
