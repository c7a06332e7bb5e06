package com.prinetec.zalithlauncher.viewmodel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import com.prinetec.zalithlauncher.setting.LauncherSettings

/**
 * Provides the current [BackgroundViewModel]; reading it without a provider throws.
 */
val LocalBackgroundViewModel = compositionLocalOf<BackgroundViewModel> {
    error("No BackgroundViewModel provided")
}

/**
 * Returns [influenced] when [enabled] is true and a valid background is present.
 * Otherwise returns [value].
 */
@Composable
fun <E> influencedByBackground(value: E, influenced: E, enabled: Boolean = true): E =
    if (enabled) {
        val vm = LocalBackgroundViewModel.current
        val state = if (vm?.isValid() == true) influenced else value
        state
    }
    else value

/**
 * Whether the background is visible (valid and opacity < 100%).
 */
@Composable
fun backgroundVisible(): Boolean {
    val viewModel = LocalBackgroundViewModel.current ?: return false
    if (!viewModel.isValid()) return false
    val opacity = LauncherSettings.launcherBackgroundOpacity.state
    // At 100 the background counts as hidden, matching the blur check in resolveBackgroundBlur.
    return opacity < 100
}
