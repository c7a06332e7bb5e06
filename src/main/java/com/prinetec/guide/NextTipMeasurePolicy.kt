/*
 * Measures only the first child, which is the tip bubble. While a tip is displayed, it solves the
 * bubble's position with solveNextTip and treats the anchors and the card's content rectangle as
 * areas to avoid. The solved position goes into the target state for animation. The bubble is
 * placed at the animated offset, the solved one, or zero.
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

/**
 * 预告气泡测量/布局：求最终位置、按需回写动画 target；有动画偏移时按动画偏移摆放。
 */
class NextTipMeasurePolicy(
    private val targetState: MutableState<IntOffset?>,
    private val animatedOffset: State<IntOffset>?,
    private val displayedTip: MutableState<NextTip?>,
    private val containerSize: IntSize,
    private val paddingPx: Float,
    private val marginPx: Float,
    private val anchors: List<Rect>,
    private val contentRect: Rect?,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // The rebuilt constraints keep only the maximums, so minimum sizes drop to zero.
        val measurableConstraints = Constraints(maxWidth = constraints.maxWidth, maxHeight = constraints.maxHeight)
        // With no child the bubble size is 0×0 and nothing is placed.
        val placeable = measurables.firstOrNull()?.measure(measurableConstraints)
        val bubbleSize = IntSize(placeable?.width ?: 0, placeable?.height ?: 0)
        // 避让锚点与卡片内容矩形求解气泡位置
        val localTarget = if (displayedTip.value == null) null else solveNextTip(
            bubbleSize, containerSize, paddingPx, marginPx, anchors + listOfNotNull(contentRect)
        )
        // The target is written only when it changes and is left as it was when no tip is
        // displayed, so the last target remains.
        if (localTarget != null && targetState.value != localTarget) {
            targetState.value = localTarget
        }
        val offset = animatedOffset?.value ?: localTarget ?: IntOffset.Zero
        return layout(constraints.maxWidth, constraints.maxHeight) {
            placeable?.place(offset.x, offset.y)
        }
    }
}
