/*
 * Describes how a mask hole is drawn: shape, border width in pixels, border color.
 */
package com.prinetec.guide

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

internal data class HoleStyle(
    val shape: Shape,
    val borderWidthPx: Float,
    val borderColor: Color,
)
