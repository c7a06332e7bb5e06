/*
 * Builds a closed Compose outline whose four corners are cut into two-step staircases, sized by a
 * fixed step in dp converted to pixels.
 */
package com.prinetec.zalithlauncher.clubz.ui

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/** Marco en forma de píxeles (escaleras). */
internal class PixelShape(private val paso: Dp) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val p = with(density) { paso.toPx() }
        val w = size.width; val h = size.height
        val path = Path().apply {
            // The path runs clockwise on screen from the left edge, and each corner steps in by p
            // twice; with paso 4dp at density 2, p is 8px, so every corner loses a 16px square
            // shaped as two 8px stairs.
            moveTo(0f, 2 * p); lineTo(p, 2 * p); lineTo(p, p); lineTo(2 * p, p); lineTo(2 * p, 0f)
            lineTo(w - 2 * p, 0f); lineTo(w - 2 * p, p); lineTo(w - p, p); lineTo(w - p, 2 * p); lineTo(w, 2 * p)
            lineTo(w, h - 2 * p); lineTo(w - p, h - 2 * p); lineTo(w - p, h - p); lineTo(w - 2 * p, h - p)
            lineTo(w - 2 * p, h); lineTo(2 * p, h); lineTo(2 * p, h - p); lineTo(p, h - p); lineTo(p, h - 2 * p)
            lineTo(0f, h - 2 * p); close()
        }
        return Outline.Generic(path)
    }
}
