/*
 * Precomputes, once at construction, the shapes and gradients for a tapered glowing tail that runs
 * along the vertical center toward the horizontal middle of a drawing area of the given size. The
 * tail outline and the thin core line each get their own brush, which spans the same horizontal
 * range as its shape.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke

internal class TokenTailGeometry(
    width: Float,
    height: Float,
    tokenMaxHeight: Float,
    color: Color
) {
    /**
     * Token height is 72% of the area height, capped at tokenMaxHeight; with height 100 and a max
     * of 50 it is 50, making the width 43.3.
     */
    val tokenHeight = minOf(height * 0.72f, tokenMaxHeight)
    val tokenWidth = tokenHeight * 0.866f

    // Tapered tail shape running from left of the bounds up to the token's left edge
    val path: Path = Path().apply {
        val startX = -width * 0.12f
        val tailEndX = width * 0.5f - tokenWidth * 0.1f
        moveTo(startX, height * 0.5f)
        cubicTo(
            width * 0.15f,
            height * 0.4f,
            tailEndX - width * 0.12f,
            height * 0.5f - tokenHeight * 0.35f,
            tailEndX,
            height * 0.5f - tokenHeight * 0.22f
        )
        // The tail ends in a flat vertical edge 0.44 token heights tall, and the second curve
        // mirrors the first back to the start.
        lineTo(tailEndX, height * 0.5f + tokenHeight * 0.22f)
        cubicTo(
            tailEndX - width * 0.12f,
            height * 0.5f + tokenHeight * 0.35f,
            width * 0.15f,
            height * 0.6f,
            startX,
            height * 0.5f
        )
        close()
    }
    /**
     * The x range matches the tail path, so the fade reaches full strength exactly at the tail's
     * end.
     */
    val brush = Brush.horizontalGradient(
        colorStops = arrayOf(
            0f to color.copy(alpha = 0f),
            0.28f to color.copy(alpha = 0.04f),
            0.66f to color.copy(alpha = 0.16f),
            0.90f to color.copy(alpha = 0.36f),
            1f to SOFT_WHITE.copy(alpha = 0.65f)
        ),
        startX = -width * 0.12f,
        endX = width * 0.5f - tokenWidth * 0.1f
    )
    val core = Path().apply {
        moveTo(width * 0.04f, height * 0.5f)
        lineTo(width * 0.5f - tokenWidth * 0.16f, height * 0.5f)
    }
    val coreBrush = Brush.horizontalGradient(
        colors = listOf(Color.Transparent, SOFT_WHITE.copy(alpha = 0.60f)),
        startX = width * 0.04f,
        endX = width * 0.5f - tokenWidth * 0.16f
    )
    /**
     * Stroke width is 2.5% of height but never under 1, so the core stays visible in short areas.
     */
    val coreStroke = Stroke(width = (height * 0.025f).coerceAtLeast(1f), cap = StrokeCap.Round)
}
