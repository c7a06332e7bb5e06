/*
 * Ties a VersionsManager listener to the lifetime of a Compose effect, unregistering the listener
 * instance it was built with.
 */
package com.prinetec.zalithlauncher.ui.screens.content

import androidx.compose.runtime.DisposableEffectResult
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager

/** DisposableEffectResult for VersionsManager cleanup. */
internal class BackToMainScreenListenerDisposable(private val listener: BackToMainScreenListener) : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or its keys change.
     */
    override fun dispose() {
        VersionsManager.unregisterListener(listener)
    }
}
