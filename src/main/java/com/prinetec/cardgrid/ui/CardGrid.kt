package com.prinetec.cardgrid.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.prinetec.cardgrid.state.CardGridState
import com.prinetec.cardgrid.state.GridCard
import kotlin.math.max
import kotlin.math.roundToInt

// A cell is at least this wide; the grid takes as many columns as fit its width.
private val MinCellSize = 80.dp
private val CellSpacing = 6.dp
private val CardShape = RoundedCornerShape(12.dp)

/**
 * Draws [state]'s cards on a grid as wide as the space it gets, each in a card of [containerColor]
 * with [contentColor], shaped further by [cardModifier].
 *
 * A long press on a card enters adjust mode and drags it; in adjust mode a tap selects a card and
 * the cards' content takes no input.
 */
@Composable
fun CardGrid(
    state: CardGridState,
    containerColor: Color,
    contentColor: Color,
    modifier: Modifier = Modifier,
    cardModifier: @Composable (Modifier) -> Modifier = { it }
) {
    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        val density = LocalDensity.current
        val widthPx = constraints.maxWidth.toFloat()
        val spacingPx = with(density) { CellSpacing.toPx() }
        val minCellPx = with(density) { MinCellSize.toPx() }
        val columns = max(1, ((widthPx + spacingPx) / (minCellPx + spacingPx)).toInt())
        val cellPx = (widthPx - spacingPx * (columns - 1)) / columns
        SideEffect { state.updateGeometry(columns, cellPx, spacingPx) }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .layout { measurable, constraints ->
                    // Measured from the cards, so a drag only lays the grid out again.
                    val height = state.contentHeight().roundToInt()
                    val placeable = measurable.measure(constraints.copy(minHeight = height, maxHeight = height))
                    layout(placeable.width, placeable.height) { placeable.place(0, 0) }
                }
                .onGloballyPositioned { state.originInRoot = it.positionInRoot() }
        ) {
            state.cards.forEach { card ->
                key(card.id) {
                    GridCardBox(state, card, containerColor, contentColor, cardModifier)
                }
            }
        }
    }
}

@Composable
private fun GridCardBox(
    state: CardGridState,
    card: GridCard,
    containerColor: Color,
    contentColor: Color,
    cardModifier: @Composable (Modifier) -> Modifier
) {
    val isDragging = state.draggingCardId == card.id
    Box(
        modifier = Modifier
            .zIndex(if (isDragging) 1f else 0f)
            .layout { measurable, _ ->
                // Read while placing, so a moving card is only laid out again, not recomposed.
                val rect = state.displayRectOf(card.id)
                val placeable = measurable.measure(
                    Constraints.fixed(
                        rect.width.roundToInt().coerceAtLeast(0),
                        rect.height.roundToInt().coerceAtLeast(0)
                    )
                )
                layout(placeable.width, placeable.height) {
                    placeable.place(rect.left.roundToInt(), rect.top.roundToInt())
                }
            }
            .pointerInput(card.id) {
                detectDragGesturesAfterLongPress(
                    onDragStart = { state.startDrag(card.id) },
                    onDragEnd = { state.endDrag() },
                    onDragCancel = { state.endDrag() },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        state.dragBy(dragAmount)
                    }
                )
            }
    ) {
        Surface(
            modifier = cardModifier(Modifier.fillMaxSize()),
            shape = CardShape,
            color = containerColor,
            contentColor = contentColor
        ) {
            card.type.content(card.id)
        }
        if (state.isAdjusting) {
            // Covers the content so that taps select the card instead of reaching it.
            val selected = state.adjustingCardId == card.id
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .then(if (selected) Modifier.border(2.dp, contentColor, CardShape) else Modifier)
                    .pointerInput(card.id) {
                        detectTapGestures { state.enterAdjusting(card.id) }
                    }
            )
        }
    }
}
