/*
 * Pairs a proposed label rectangle with the side of the target it sits on, and turns it into a
 * placement whose connector joins facing edge midpoints of target and label.
 */
package com.prinetec.guide

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

internal data class CalloutCandidate(
    val labelRect: Rect,
    val side: CalloutSide,
) {
    fun placement(target: Rect): GuideCalloutPlacement {
        val targetPoint = when (side) {
            CalloutSide.Above -> Offset(target.center.x, target.top)
            CalloutSide.Below -> Offset(target.center.x, target.bottom)
            CalloutSide.Left -> Offset(target.left, target.center.y)
            CalloutSide.Right -> Offset(target.right, target.center.y)
        }
        // Each label point is the edge facing the target: with Above, the line runs from the
        // target's top-center up to the label's bottom-center.
        val labelPoint = when (side) {
            CalloutSide.Above -> Offset(labelRect.center.x, labelRect.bottom)
            CalloutSide.Below -> Offset(labelRect.center.x, labelRect.top)
            CalloutSide.Left -> Offset(labelRect.right, labelRect.center.y)
            CalloutSide.Right -> Offset(labelRect.left, labelRect.center.y)
        }
        return GuideCalloutPlacement(
            labelRect = labelRect,
            targetPoint = targetPoint,
            labelPoint = labelPoint,
        )
    }
}
