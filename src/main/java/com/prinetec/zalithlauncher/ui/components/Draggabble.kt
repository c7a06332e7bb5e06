/*
 * A draggable floating ball whose position is owned by the caller, which receives each new
 * position through onPositionChanged and passes it back in. The outer box fills the parent and
 * pulls the position back inside when the parent shrinks. The Surface records its own size and,
 * the first time it is measured at position zero, places itself centred at the top. While a finger
 * drags past the touch slop, a local drag position is rendered and clamped instead; on release it
 * is committed, and onSavePos runs. A release without a drag calls onClick.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/** 可拖动的悬浮球 */
@Composable
fun FloatingBall(
    position: Offset,
    onPositionChanged: (Offset) -> Unit,
    modifier: Modifier = Modifier,
    onSavePos: () -> Unit = {},
    onClick: () -> Unit = {},
    alpha: Float = 1f,
    color: Color = Color.Black.copy(alpha = 0.25f),
    contentColor: Color = Color.White.copy(alpha = 0.95f),
    shape: Shape = MaterialTheme.shapes.medium,
    content: @Composable () -> Unit
) {
    // Stays Zero until the Surface is measured, so clamps before that measurement allow the whole
    // parent size.
    var ballSize by remember { mutableStateOf(IntSize.Zero) }
    // These wrappers let the pointerInput(Unit) coroutine and the size callbacks, which are never
    // restarted, read the latest position and callbacks.
    val currentPosition by rememberUpdatedState(position)
    val currentOnClick by rememberUpdatedState(onClick)
    val currentOnSavePos by rememberUpdatedState(onSavePos)
    var dragging by remember { mutableStateOf(false) }
    // Holds the position during a drag so the caller gets one onPositionChanged at the end instead
    // of one per move event.
    var dragPosition by remember { mutableStateOf(Offset.Zero) }
    // Saveable, so the top-centre placement is not repeated after the state is restored.
    var isInitialized by rememberSaveable { mutableStateOf(false) }

    // 页面加载完毕后，直接将 isInitialized 设置为 true
    LaunchedEffect(Unit) {
        isInitialized = true
    }
    // Modifier.offset mirrors x in right-to-left layouts, so the horizontal drag delta is negated
    // below to keep the ball under the finger.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    BoxWithConstraints(
        modifier = Modifier
            .alpha(alpha)
            .fillMaxSize()
            .onSizeChanged { newParentSize ->
                if (currentPosition != Offset.Zero) {
                    // 根据新的父容器尺寸，计算悬浮球新的最大可用坐标
                    val newMaxX = (newParentSize.width - ballSize.width).toFloat().coerceAtLeast(0f)
                    // Example: the parent shrinks to 720 px wide and the ball is 120 px, so
                    // newMaxX is 600 and a stored x of 900 is clamped to 600.
                    val newMaxY = (newParentSize.height - ballSize.height).toFloat().coerceAtLeast(0f)

                    // 将当前位置限制在新的坐标范围内
                    val clampedX = currentPosition.x.coerceIn(0f, newMaxX)
                    val clampedY = currentPosition.y.coerceIn(0f, newMaxY)

                    // 如果位置因此而改变，则更新它
                    if (clampedX != currentPosition.x || clampedY != currentPosition.y) {
                        // Reported only when clamping changed something, which avoids a needless
                        // state write on every resize.
                        onPositionChanged(Offset(clampedX, clampedY))
                    }
                }
            }
    ) {
        // Updated-state wrappers let the size and pointer callbacks see the current constraints
        // after a parent resize.
        val rememberedParentWidth by rememberUpdatedState(constraints.maxWidth)
        val rememberedParentHeight by rememberUpdatedState(constraints.maxHeight)

        Surface(
            modifier = Modifier
                .onSizeChanged { size ->
                    ballSize = size

                    // 子组件(悬浮球)自己也测量了自己的尺寸(宽和高)。当子组件的尺寸测量完毕后，
                    // 第一次位置初始化会被触发
                    if (!isInitialized && currentPosition == Offset.Zero) {
                        // Example: with a 1080 px parent and a 120 px ball, x becomes 480,
                        // centring it, and y is the top edge.
                        val newX = (rememberedParentWidth - size.width) / 2f
                        val maxX = (rememberedParentWidth - size.width).toFloat()
                        val clampedX = newX.coerceIn(0f, maxX)
                        val newY = 0f
                        val maxY = (rememberedParentHeight - size.height).toFloat()
                        val clampedY = newY.coerceIn(0f, maxY)
                        onPositionChanged(Offset(clampedX, clampedY))
                    }
                }
                .offset {
                    // Whichever position is used is rounded and clamped again, so the ball is
                    // drawn inside the parent even if the caller's value is out of range.
                    val renderingPosition = if (dragging) dragPosition else currentPosition
                    val maxX = (rememberedParentWidth - ballSize.width).coerceAtLeast(0)
                    val maxY = (rememberedParentHeight - ballSize.height).coerceAtLeast(0)
                    IntOffset(
                        x = renderingPosition.x.roundToInt().coerceIn(0, maxX),
                        y = renderingPosition.y.roundToInt().coerceIn(0, maxY)
                    )
                }
                .pointerInput(Unit) {
                    awaitEachGesture {
                        // requireUnconsumed = false lets the gesture begin even when the content
                        // has already consumed the down event.
                        val down = awaitFirstDown(requireUnconsumed = false)
                        val downPosition = down.position
                        var dragged = false

                        // 确定安全的初始拖动点(当前位置)
                        val safeStartX = currentPosition.x.coerceIn(0f, (rememberedParentWidth - ballSize.width).toFloat().coerceAtLeast(0f))
                        // The drag starts from the clamped position, so movement is applied to
                        // where the ball is actually drawn.
                        val safeStartY = currentPosition.y.coerceIn(0f, (rememberedParentHeight - ballSize.height).toFloat().coerceAtLeast(0f))

                        // 如果当前位置需要修正，立即同步
                        if (safeStartX != currentPosition.x || safeStartY != currentPosition.y) {
                            // Moves an out-of-range stored position back inside before the drag
                            // begins.
                            onPositionChanged(Offset(safeStartX, safeStartY))
                        }

                        // drag returns true when the pointer is lifted and false when the gesture
                        // is cancelled.
                        val isSuccessful = drag(down.id) { change ->
                            val drag = change.positionChange()
                            // Distance is measured from the down point, not per event, so many
                            // small moves still add up past the slop.
                            val movementDistance = (change.position - downPosition).getDistance()

                            if (!dragged && movementDistance > viewConfiguration.touchSlop) {
                                dragged = true
                                dragging = true
                                // Movement before the slop is crossed is dropped; only deltas from
                                // the crossing event onward move the ball.
                                dragPosition = Offset(safeStartX, safeStartY)
                            }

                            if (dragged) {
                                val effectiveDragX = if (isRtl) -drag.x else drag.x

                                val newDragPositionX = dragPosition.x + effectiveDragX
                                val newDragPositionY = dragPosition.y + drag.y
                                dragPosition = Offset(
                                    x = newDragPositionX.coerceIn(
                                        0f,
                                        (rememberedParentWidth - ballSize.width).toFloat()
                                    ),
                                    y = newDragPositionY.coerceIn(
                                        0f,
                                        (rememberedParentHeight - ballSize.height).toFloat()
                                    )
                                )
                            }
                            // Every change is consumed, even below the slop, so parents such as
                            // scroll containers do not also react.
                            change.consume()
                        }

                        // A cancelled drag counts as consumed, so it triggers neither a click nor
                        // a save.
                        val isConsumed = if (!isSuccessful) {
                            true
                        } else {
                            // Reads the lift again in the Final pass, after other handlers' Main
                            // pass, to learn whether something else consumed it. A missing change
                            // also counts as consumed.
                            val finalEvent = awaitPointerEvent(PointerEventPass.Final)
                            val upChange = finalEvent.changes.firstOrNull { it.id == down.id }
                            upChange?.isConsumed ?: true
                        }
                        if (dragged) {
                            // Committed before dragging is cleared, so the offset switches from
                            // dragPosition to the new caller position without showing the old one.
                            onPositionChanged(dragPosition)

                            if (!isConsumed) {
                                currentOnSavePos()
                            }
                            dragging = false
                        } else {
                            if (!isConsumed) {
                                // Reached only when the finger never moved past the touch slop.
                                currentOnClick()
                            }
                        }
                    }
                }
                .then(modifier),
            shape = shape,
            color = color,
            contentColor = contentColor,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = null,
            content = content
        )
    }
}
