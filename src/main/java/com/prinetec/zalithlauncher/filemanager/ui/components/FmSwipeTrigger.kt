/*
 * Turns horizontal drags into a sideways offset of the content and, on release past a pixel
 * threshold, a single callback. rememberFmSwipeTriggerState converts the dp threshold to pixels
 * once per density. fmSwipeTrigger's gesture callbacks write the state's offsetX and isDragging
 * from coroutines in one remembered scope. offset reads offsetX back so the content follows the
 * finger.
 */
package com.prinetec.zalithlauncher.filemanager.ui.components

import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

@Composable
fun rememberFmSwipeTriggerState(triggerDistanceDp: Float = 80f): FmSwipeTriggerState {
    val density = LocalDensity.current
    // The threshold in pixels depends on density, e.g. 80dp at density 2.0 gives 160px; keying
    // remember on it means a density change creates a fresh state.
    val triggerPx = with(density) { triggerDistanceDp.dp.toPx() }
    return remember(triggerPx) { FmSwipeTriggerState(triggerPx) }
}

/**
 * 为内容区域提供轻量级的水平拖动反馈，松手时若拖动距离达到阈值则通知调用方。
 */
fun Modifier.fmSwipeTrigger(
    state: FmSwipeTriggerState,
    triggerable: Boolean,
    onTriggered: () -> Unit
): Modifier = composed {
    // Drag is capped at 1.5 times the threshold (160px gives ±240px), so the content can pass the
    // trigger point but not move further.
    val maxDrag = state.triggerPx * 1.5f
    val scope = rememberCoroutineScope()

    // 记住偏移计算与拖拽手势处理器，仅在相关参数变化时重新创建
    val rememberedOffset: Density.() -> IntOffset = remember(state) {
        {
            // The lambda form of offset reads offsetX when the content is placed, not while
            // composing.
            IntOffset(
                x = state.offsetX.value.roundToInt(),
                y = 0
            )
        }
    }

    // Keyed on triggerable and onTriggered so the gesture handler is rebuilt, and pointerInput
    // restarted, when either changes.
    val rememberedPointerInput: PointerInputEventHandler =
        remember(state, scope, triggerable, onTriggered, maxDrag) {
            PointerInputEventHandler {
                detectHorizontalDragGestures(
                    onDragStart = {
                        state.isDragging = true
                        scope.launch { state.offsetX.snapTo(0f) }
                    },
                    onDragEnd = {
                        val exceeded = abs(state.offsetX.value) >= state.triggerPx
                        scope.launch {
                            // The absolute value is compared, so a drag in either direction can
                            // trigger; the callback runs before the content springs back.
                            if (exceeded && triggerable) {
                                onTriggered()
                            }
                            state.offsetX.animateTo(0f, tween(220))
                            // isDragging is cleared only after the return animation finishes.
                            state.isDragging = false
                        }
                    },
                    onDragCancel = {
                        scope.launch {
                            state.offsetX.animateTo(0f, tween(220))
                            state.isDragging = false
                        }
                    },
                    onHorizontalDrag = { change: PointerInputChange, dragAmount: Float ->
                        scope.launch {
                            // Each delta is added to the current offset and clamped to ±maxDrag.
                            val next = (state.offsetX.value + dragAmount).coerceIn(-maxDrag, maxDrag)
                            state.offsetX.snapTo(next)
                        }
                    }
                )
            }
        }

    offset(rememberedOffset)
        .pointerInput(state, triggerable, rememberedPointerInput)
}
