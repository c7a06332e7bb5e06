package com.prinetec.zalithlauncher.utils.animation

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import com.prinetec.zalithlauncher.setting.LauncherSettings

/**
 * The launcher's tween: 300 ms at normal speed, scaled by the animation speed setting (level 20
 * halves it), and instant while animations are off.
 */
fun <T> getAnimateTween(): TweenSpec<T> {
    val duration = if (LauncherSettings.launcherSwapAnimEnabled.value) {
        300 * 10 / LauncherSettings.launcherAnimateSpeedLevel.value.coerceAtLeast(1)
    } else 0
    return tween(durationMillis = duration, easing = FastOutSlowInEasing)
}
