package com.prinetec.zalithlauncher.ui.base

import androidx.compose.runtime.Composable
import androidx.navigation3.runtime.NavKey

/**
 * A screen of a NavDisplay: [content] is told whether [screenKey] is the key now shown, so it
 * can animate in when it becomes current and out when another key replaces it.
 */
@Composable
fun BaseScreen(
    screenKey: NavKey,
    currentKey: NavKey?,
    content: @Composable (isVisible: Boolean) -> Unit
) {
    content(screenKey == currentKey)
}
