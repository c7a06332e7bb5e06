package com.prinetec.zalithlauncher.ui.screens.content

import androidx.compose.runtime.DisposableEffectResult
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager

/** Unregisters the listener from VersionsManager when the effect is disposed. */
internal class VersionExportListenerDisposable(private val listener: VersionExportListener) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition or its keys change, removing this exact listener
     * instance.
     */
    override fun dispose() {
        VersionsManager.unregisterListener(listener)
    }
}
