/*
 * Suspends while springing the given alpha Animatable back to fully opaque (1f) with a default
 * spring, returning the animation result once it settles.
 */
package com.prinetec.zalithlauncher.filemanager.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationResult
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun animateGestureAlphaBack(
    gestureAlpha: Animatable<Float, AnimationVector1D>
): AnimationResult<Float, AnimationVector1D> =
    gestureAlpha.animateTo(
        targetValue = 1f,
        animationSpec = spring()
    )
