package com.prinetec.cardgrid.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.prinetec.cardgrid.state.CardGridState
import kotlinx.coroutines.isActive

// Scrolling starts when the dragged card comes this close to the viewport's edge.
private val EdgeSize = 48.dp
// The most the viewport scrolls in one frame.
private val MaxStep = 12.dp

/**
 * Scrolls [scrollState] while a card of [state] is dragged near the top or bottom of the
 * viewport, faster the further in it is, and moves the card with the scroll so that it stays
 * under the pointer.
 */
@Composable
fun CardGridAutoScroll(
    state: CardGridState,
    scrollState: ScrollState,
) {
    val draggingId = state.draggingCardId ?: return
    val density = LocalDensity.current
    val edgePx = with(density) { EdgeSize.toPx() }
    val maxStepPx = with(density) { MaxStep.toPx() }
    LaunchedEffect(draggingId) {
        while (isActive) {
            withFrameNanos { }
            val card = state.cards.firstOrNull { it.id == draggingId } ?: break
            val rect = state.rootRectOf(card)
            val top = state.viewportTopPx
            val bottom = top + state.viewportHeightPx
            // How far the card reaches into the top and the bottom edge zone; the deeper one wins.
            val intoTop = (top + edgePx - rect.top).coerceAtLeast(0f)
            val intoBottom = (rect.bottom - (bottom - edgePx)).coerceAtLeast(0f)
            val step = when {
                intoTop > intoBottom -> -(intoTop / edgePx).coerceAtMost(1f) * maxStepPx
                intoBottom > 0f -> (intoBottom / edgePx).coerceAtMost(1f) * maxStepPx
                else -> 0f
            }
            if (step == 0f) continue
            val consumed = scrollState.scrollBy(step)
            if (consumed != 0f) state.dragBy(Offset(0f, consumed))
        }
    }
}
