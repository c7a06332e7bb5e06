/*
 * Tracks a horizontal swipe toward a trigger distance, exposing its animated offset, a dragging
 * flag and its progress.
 */
package com.prinetec.zalithlauncher.filemanager.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlin.math.abs

/**
 * 文件管理器中滑动触发手势使用的拖动状态。
 */
class FmSwipeTriggerState(val triggerPx: Float) {
    val offsetX = Animatable(0f)

    var isDragging by mutableStateOf(false)

    /**
     * With triggerPx 200, an offset of 100 or -100 gives 0.5, and 300 clamps to 1.
     */
    val dragFraction: Float get() = (abs(offsetX.value) / triggerPx).coerceIn(0f, 1f)
}
