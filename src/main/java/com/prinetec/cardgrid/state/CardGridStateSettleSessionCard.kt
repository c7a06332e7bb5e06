package com.prinetec.cardgrid.state

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.ui.geometry.Rect

import com.prinetec.cardgrid.model.CardRect

private suspend fun CardGridState.settleSessionCard(
    animatable: Animatable<Rect, AnimationVector4D>,
    rawRect: Rect?,
    target: CardRect
) {
    // Snapping first makes the animation start from rawRect; when null, it continues from the
    // current value.
    if (rawRect != null) {
        animatable.snapTo(rawRect)
    }
    animatable.animateTo(rectFor(target), defaultSpec)
}
