/*
 * Measures the card's children and, for intro entries or entries with anchors, solves the card's
 * position with solvePlacement. It writes the solved side and offset into shared states and
 * reports the placed rectangle through onPlaced. The children are then placed at the animated
 * offset when one exists, otherwise at the solved offset, otherwise at zero, inside a layout that
 * fills the maximum constraints.
 */
package com.prinetec.guide

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

/**
 * 卡片测量：求解最终位置、回写 side/target、上报落点矩形；有动画偏移时按动画偏移摆放。
 */
class GuideCardMeasurePolicy(
    private val paddingPx: Float,
    private val entry: GuideEntry,
    private val anchors: List<Rect>,
    private val effectivePlacement: GuidePlacement,
    private val containerSize: IntSize,
    private val layoutDirection: LayoutDirection,
    private val gapPx: Float,
    private val animatedOffset: State<IntOffset>?,
    private val sideState: MutableState<GuideSide?>,
    private val targetState: MutableState<IntOffset?>,
    private val onPlaced: (Rect) -> Unit,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // Padding is taken from the top and bottom only, so the width limit is unchanged; a
        // container shorter than twice the padding gets a max height of 0 instead of a negative
        // value.
        val contentConstraints = Constraints(
            maxWidth = constraints.maxWidth,
            maxHeight = (constraints.maxHeight - paddingPx * 2).roundToInt().coerceAtLeast(0),
        )
        val placeables = measurables.map { it.measure(contentConstraints) }
        // Width and height are the largest child width and the largest child height, taken
        // separately; maxOf throws if there are no measurables.
        val contentSize = IntSize(placeables.maxOf { it.width }, placeables.maxOf { it.height })
        val placed = if (entry.isIntro || anchors.isNotEmpty()) {
            solvePlacement(
                placement = effectivePlacement,
                anchorRects = anchors,
                contentSize = contentSize,
                containerSize = containerSize,
                direction = layoutDirection,
                gapPx = gapPx,
                paddingPx = paddingPx,
            ).also { result ->
                if (sideState.value != result.side) sideState.value = result.side
                // Each state is written only when its value changes, so a re-measure with the same
                // result does not invalidate readers.
                if (targetState.value != result.offset) targetState.value = result.offset
                // With an offset of (40, 100) and content of 200×80, the reported rectangle spans
                // left 40, top 100, right 240, bottom 180.
                onPlaced(
                    Rect(
                        result.offset.x.toFloat(),
                        result.offset.y.toFloat(),
                        (result.offset.x + contentSize.width).toFloat(),
                        (result.offset.y + contentSize.height).toFloat(),
                    )
                )
            }
        } else {
            null
        }
        val offset = animatedOffset?.value ?: placed?.offset ?: IntOffset.Zero
        return layout(constraints.maxWidth, constraints.maxHeight) {
            placeables.forEach { it.place(offset.x, offset.y) }
        }
    }
}
