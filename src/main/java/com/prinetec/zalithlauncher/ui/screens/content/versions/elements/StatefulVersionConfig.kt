package com.prinetec.zalithlauncher.ui.screens.content.versions.elements

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.prinetec.zalithlauncher.game.version.installed.VersionConfig
import java.io.File

/**
 * A version's config as Compose state while its settings are edited; [packInto] writes the edits
 * back into a [VersionConfig].
 * @param versionPath the version's folder
 */
class StatefulVersionConfig(
    val versionPath: File,
    config: VersionConfig
) {
    var serverIp by mutableStateOf(config.serverIp)
    var jvmArgs by mutableStateOf(config.jvmArgs)
    /** Unique identifier of the version's renderer; empty follows the global one. */
    var renderer by mutableStateOf(config.renderer)
    var ramAllocation by mutableIntStateOf(config.ramAllocation)

    private val initial = snapshot()

    private fun snapshot() = listOf(serverIp, jvmArgs, renderer, ramAllocation)

    /** Whether any value differs from the one the config held at the start. */
    fun isModified(): Boolean = snapshot() != initial

    fun packInto(config: VersionConfig) {
        config.serverIp = serverIp
        config.jvmArgs = jvmArgs
        config.renderer = renderer
        config.ramAllocation = ramAllocation
    }
}
