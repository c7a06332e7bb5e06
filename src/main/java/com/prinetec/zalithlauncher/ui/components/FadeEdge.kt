package com.prinetec.zalithlauncher.ui.components

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 列表边缘羽化：内容还能向某一侧滚动时，那一侧的 [length] 范围渐隐为透明。
 * [direction] 选择纵向或横向，[side] 选择羽化哪一侧。
 */
fun Modifier.fadeEdge(
    state: ScrollableState,
    length: Dp = 16.dp,
    direction: EdgeDirection = EdgeDirection.Vertical,
    side: EdgeSide = EdgeSide.Both
): Modifier = this
    // Offscreen, so DstIn masks this content only and not what lies behind it.
    .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
    .drawWithContent {
        drawContent()
        val lengthPx = length.toPx()
        val vertical = direction == EdgeDirection.Vertical
        val extent = if (vertical) size.height else size.width
        // Read in the draw phase, so scrolling redraws the mask without recomposing.
        if (side.includeStart && state.canScrollBackward) {
            val style = fadeStyle(vertical, 0f, lengthPx, Color.Transparent, Color.Black)
            drawRect(
                brush = style.brush,
                size = if (vertical) Size(size.width, lengthPx) else Size(lengthPx, size.height),
                blendMode = style.blendMode
            )
        }
        if (side.includeEnd && state.canScrollForward) {
            val style = fadeStyle(vertical, extent - lengthPx, extent, Color.Black, Color.Transparent)
            drawRect(
                brush = style.brush,
                topLeft = if (vertical) Offset(0f, extent - lengthPx) else Offset(extent - lengthPx, 0f),
                size = if (vertical) Size(size.width, lengthPx) else Size(lengthPx, size.height),
                blendMode = style.blendMode
            )
        }
    }

/**
 * A gradient from [from] to [to] between [start] and [end] along the fade direction, kept by
 * DstIn as the content's alpha.
 */
private fun fadeStyle(vertical: Boolean, start: Float, end: Float, from: Color, to: Color) = FadeStyle(
    brush = if (vertical) {
        Brush.verticalGradient(listOf(from, to), startY = start, endY = end)
    } else {
        Brush.horizontalGradient(listOf(from, to), startX = start, endX = end)
    },
    blendMode = BlendMode.DstIn
)
