package com.prinetec.zalithlauncher.game.version.installed

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.json.Json
import java.io.File

/**
 * A version's own settings, saved in its folder as [FILE_NAME]. Empty strings and a zero
 * [ramAllocation] mean "not set for this version".
 */
@Serializable
class VersionConfig(
    /** Server joined when the game starts ("host:port"). */
    var serverIp: String = "",
    /** Extra JVM arguments. */
    var jvmArgs: String = "",
    /** Unique identifier of the renderer. */
    var renderer: String = "",
    /** Memory given to the game, in MB. */
    var ramAllocation: Int = 0
) {
    @Transient
    private var file: File? = null

    /** Writes the config into its version folder. */
    fun save() {
        val target = checkNotNull(file) { "This config belongs to no version" }
        target.parentFile?.mkdirs()
        target.writeText(json.encodeToString(serializer(), this))
    }

    companion object {
        const val FILE_NAME = "version_config.json"
        private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

        /** The saved config of the version in [versionPath], or the defaults when none is saved. */
        fun load(versionPath: File): VersionConfig {
            val configFile = File(versionPath, FILE_NAME)
            val config = configFile.takeIf { it.isFile }
                ?.let { runCatching { json.decodeFromString(serializer(), it.readText()) }.getOrNull() }
                ?: VersionConfig()
            return config.also { it.file = configFile }
        }
    }
}
