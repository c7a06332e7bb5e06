/*
 * Builds the clip outline for the CutoutBox content: the full size minus a rounded rectangle taken
 * from a shared, mutable area holder. The hole uses the layout's overlay bounds directly, in the
 * content's coordinates.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.min

/**
 * Full rectangle with a rounded hole at the area held by [areaHolder];
 * a plain rectangle until that area is known.
 */
internal class DeferredCutoutShape(
    private val areaHolder: CutoutAreaHolder,
    private val radius: Dp
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // With no area set, nothing is cut, and the content is clipped only to its own bounds.
        val area = areaHolder.area ?: return Outline.Rectangle(Rect(0f, 0f, size.width, size.height))
        // A negative radius is raised to zero before it is converted to pixels.
        val radiusPx = with(density) { radius.coerceAtLeast(0.dp).toPx() }
        val maxRadius = min(area.width, area.height) / 2f
        // The radius is capped at half the shorter side. For example, 16dp at density 2 is 32px,
        // but a 100x40 area caps it at 20px, which turns the hole's short ends into full
        // semicircles.
        val cutoutRadius = radiusPx.coerceAtMost(maxRadius)
        val cutoutPath = Path().apply {
            addRoundRect(
                RoundRect(
                    rect = area,
                    topLeft = CornerRadius(cutoutRadius),
                    topRight = CornerRadius(cutoutRadius),
                    bottomRight = CornerRadius(cutoutRadius),
                    bottomLeft = CornerRadius(cutoutRadius)
                )
            )
        }
        val contentPath = Path().apply {
            addRect(Rect(0f, 0f, size.width, size.height))
            // Difference keeps the full rectangle and removes the rounded hole, so touches and
            // drawing inside the hole fall through to whatever is behind the content.
            op(this, cutoutPath, PathOperation.Difference)
        }
        return Outline.Generic(contentPath)
    }
}
