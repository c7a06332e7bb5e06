package com.prinetec.zalithlauncher.game.version.installed

import com.prinetec.zalithlauncher.game.addons.modloader.ModLoader
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File

/**
 * The game version a version runs and the mod loaders installed on it, kept in the version
 * folder as [FILE_NAME].
 */
@Serializable
data class VersionInfo(
    val minecraftVersion: String,
    val loaderInfos: List<LoaderInfo> = emptyList()
) {
    @Serializable
    data class LoaderInfo(
        val loader: ModLoader,
        val version: String
    )

    fun save(versionPath: File) {
        File(versionPath, FILE_NAME).writeText(json.encodeToString(serializer(), this))
    }

    companion object {
        const val FILE_NAME = "version_info.json"
        private val json = Json { ignoreUnknownKeys = true }

        /** Null when the version folder holds no (readable) record. */
        fun load(versionPath: File): VersionInfo? = File(versionPath, FILE_NAME)
            .takeIf { it.isFile }
            ?.let { runCatching { json.decodeFromString(serializer(), it.readText()) }.getOrNull() }
    }
}
