package com.prinetec.zalithlauncher.ui.screens

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation3.scene.Scene
import com.prinetec.zalithlauncher.setting.LauncherSettings

/**
 * The page switch of a NavDisplay: a cross-fade whose length follows the launcher's animation
 * speed, or an instant switch while page animations are off.
 */
@Composable
fun <T : Any> rememberTransitionSpec(): AnimatedContentTransitionScope<Scene<T>>.() -> ContentTransform {
    val enabled = LauncherSettings.launcherSwapAnimEnabled.state
    val speedLevel = LauncherSettings.launcherAnimateSpeedLevel.state
    return remember(enabled, speedLevel) {
        // Level 10 is normal speed: 300 ms; level 20 halves it.
        val duration = 300 * 10 / speedLevel.coerceAtLeast(1)
        val spec: AnimatedContentTransitionScope<Scene<T>>.() -> ContentTransform = {
            if (enabled) {
                fadeIn(tween(duration)) togetherWith fadeOut(tween(duration))
            } else {
                EnterTransition.None togetherWith ExitTransition.None
            }
        }
        spec
    }
}
