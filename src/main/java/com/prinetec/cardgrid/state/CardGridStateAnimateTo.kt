package com.prinetec.cardgrid.state

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.ui.geometry.Rect

private suspend fun Animatable<Rect, AnimationVector4D>.animateCardGridTo(
    target: Rect,
    spec: AnimationSpec<Rect>
) {
    // Suspends until the rect reaches target; another animateTo on this Animatable cancels this
    // one.
    animateTo(target, spec)
}
