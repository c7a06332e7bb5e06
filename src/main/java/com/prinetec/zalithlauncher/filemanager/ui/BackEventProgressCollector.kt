package com.prinetec.zalithlauncher.filemanager.ui

import androidx.activity.BackEventCompat
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

import kotlinx.coroutines.flow.FlowCollector

internal class BackEventProgressCollector(
    private val gestureAlpha: Animatable<Float, AnimationVector1D>
) : FlowCollector<BackEventCompat> {
    override suspend fun emit(value: BackEventCompat) {
        // Alpha falls as the gesture progresses: progress 0.25 gives alpha 0.75, progress 1 gives
        // 0.
        gestureAlpha.snapTo(1f - value.progress)
    }
}
