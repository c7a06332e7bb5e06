/*
 * Lays out an overlay on top of some content and clips a rounded hole out of the content where the
 * overlay sits, so the content is not drawn beneath it. Each layout pass measures the overlay,
 * then the content clipped by a remembered DeferredCutoutShape. It then aligns the overlay within
 * the combined size and writes the overlay's bounds into a shared CutoutAreaHolder, which the
 * shape reads when it builds its outline.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.max

@Composable
fun CutoutBox(
    modifier: Modifier = Modifier,
    cutoutRadius: Dp = 16.dp,
    overlayAlignment: Alignment = Alignment.TopCenter,
    overlay: @Composable BoxScope.() -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    // The holder is remembered so the layout pass and the shape share one instance across
    // recompositions.
    val areaHolder = remember { CutoutAreaHolder() }
    // The shape is rebuilt only when the holder or the radius changes.
    val shape = remember(areaHolder, cutoutRadius) { DeferredCutoutShape(areaHolder, cutoutRadius) }
    SubcomposeLayout(modifier = modifier) { constraints ->
        val overlayConstraints = constraints.copy(minWidth = 0, minHeight = 0)
        val overlayPlaceable = subcompose(CutoutOverlaySlot) {
            Box(contentAlignment = Alignment.TopStart, content = overlay)
        }.single().measure(overlayConstraints)
        val contentPlaceable = subcompose(CutoutContentSlot) {
            Box(modifier = Modifier.clip(shape), contentAlignment = Alignment.TopStart, content = content)
        }.single().measure(constraints)
        // The box takes the larger of the two children in each direction, kept within the incoming
        // constraints.
        val width = max(contentPlaceable.width, overlayPlaceable.width).coerceIn(constraints.minWidth, constraints.maxWidth)
        val height = max(contentPlaceable.height, overlayPlaceable.height).coerceIn(constraints.minHeight, constraints.maxHeight)
        // For example, a 100x40 overlay in a 300x200 box with TopCenter gets the offset (100, 0),
        // which gives the area (100, 0, 200, 40).
        val overlayOffset = overlayAlignment.align(
            IntSize(overlayPlaceable.width, overlayPlaceable.height),
            IntSize(width, height),
            layoutDirection
        )
        // The clip shape reads this area to cut the overlay's bounds out of the content
        areaHolder.area = Rect(
            overlayOffset.x.toFloat(),
            overlayOffset.y.toFloat(),
            (overlayOffset.x + overlayPlaceable.width).toFloat(),
            (overlayOffset.y + overlayPlaceable.height).toFloat()
        )
        layout(width, height) {
            // The content sits at the origin, so the area's coordinates match the clip shape's own
            // space.
            contentPlaceable.place(IntOffset.Zero)
            overlayPlaceable.place(overlayOffset)
        }
    }
}
