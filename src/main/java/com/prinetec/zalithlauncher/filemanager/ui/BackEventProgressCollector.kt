/*
 * Turns a stream of back-gesture events into frame-by-frame alpha changes: each emitted event
 * snaps the shared Animatable, without animating, to a value derived from the gesture's progress.
 */
package com.prinetec.zalithlauncher.filemanager.ui

import androidx.activity.BackEventCompat
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

import kotlinx.coroutines.flow.FlowCollector

internal class BackEventProgressCollector(
    private val gestureAlpha: Animatable<Float, AnimationVector1D>
) : FlowCollector<BackEventCompat> {
    override suspend fun emit(value: BackEventCompat) {
        // 每帧随手势进度降低 alpha（最低 0.5）：progress 0.5 gives alpha 0.75, progress 1 gives 0.5.
        gestureAlpha.snapTo((1f - value.progress * 0.5f).coerceIn(0.5f, 1f))
    }
}
