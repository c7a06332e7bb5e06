package com.prinetec.zalithlauncher.ui.screens.content

import androidx.compose.runtime.State

/** VersionsManager listener that returns to the main screen. */
internal class BackToMainScreenListener(private val backToMainScreen: State<() -> Unit>) : suspend () -> Unit {
    /**
     * Reads the State on each call, so the newest callback runs, not the one present at
     * construction.
     */
    override suspend fun invoke() = backToMainScreen.value.invoke()
}
