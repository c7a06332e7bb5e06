package com.prinetec.cardgrid.state

import com.prinetec.cardgrid.model.CardRect
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Lays [cards] out on [columns] columns so that no two overlap and none floats below a gap it
 * would fit in. The result keeps the order of [cards].
 *
 * Cards wider than the grid are narrowed first (see [fitTo]); [fromColumns] is the column count
 * their layout was made for. The card [pinnedId], if any, keeps its cell and the others flow
 * around it before everything is pulled up: rows first, then columns, and on a tie the card
 * later in the list goes first.
 */
internal fun reflow(
    cards: List<GridCard>,
    columns: Int,
    pinnedId: String? = null,
    fromColumns: Int = columns
): List<GridCard> {
    if (columns <= 0) return cards
    val fitted = cards.map { it.fitTo(columns, fromColumns) }
    val byRowThenColumn = compareBy<IndexedValue<GridCard>>({ it.value.layout.y }, { it.value.layout.x })
        .thenByDescending { it.index }

    // Make room for the pinned card: the others take the first free row in their column.
    val placed = ArrayList<IndexedValue<GridCard>>(fitted.size)
    fitted.withIndex().firstOrNull { it.value.id == pinnedId }?.let { placed += it }
    fitted.withIndex()
        .filter { it.value.id != pinnedId }
        .sortedWith(byRowThenColumn)
        .forEach { (index, card) ->
            val y = firstFreeRow(card.layout, placed.map { it.value.layout })
            placed += IndexedValue(index, card.withLayout(card.layout.copy(y = y)))
        }

    // Pull every card, the pinned one too, up as far as the cards above it allow.
    val compacted = ArrayList<IndexedValue<GridCard>>(placed.size)
    placed.sortedWith(byRowThenColumn).forEach { (index, card) ->
        val y = firstFreeRow(card.layout, compacted.map { it.value.layout })
        compacted += IndexedValue(index, card.withLayout(card.layout.copy(y = y)))
    }
    return compacted.sortedBy { it.index }.map { it.value }
}

/**
 * The first place, row by row and then column by column, where a card of [layout]'s size fits on
 * [columns] columns beside [cards].
 */
internal fun firstFreeSlot(layout: CardRect, cards: List<GridCard>, columns: Int): CardRect {
    if (columns <= 0) return layout
    val width = layout.width.coerceIn(1, columns)
    val taken = cards.map { it.layout }
    var y = 0
    while (true) {
        for (x in 0..columns - width) {
            val candidate = layout.copy(x = x, y = y, width = width)
            if (taken.none { it.overlaps(candidate) }) return candidate
        }
        y++
    }
}

/**
 * The lowest row, from the top, where [layout] fits in its own columns without overlapping
 * [taken].
 */
private fun firstFreeRow(layout: CardRect, taken: List<CardRect>): Int {
    var y = 0
    while (true) {
        val candidate = layout.copy(y = y)
        val blocker = taken.filter { it.overlaps(candidate) }.maxOfOrNull { it.y + it.height }
            ?: return y
        y = blocker
    }
}

/**
 * Narrows a card wider than [columns] to the grid's width, keeping its aspect, and remembers its
 * size before in [GridCard.reflowBase]; a card with a base gets that size back as soon as it fits.
 * The column is then pulled in so that the card ends inside the grid.
 */
private fun GridCard.fitTo(columns: Int, fromColumns: Int): GridCard {
    val base = reflowBase
        ?: ReflowBase(layout.width, layout.height, fromColumns).takeIf { layout.width > columns }
    val sized = when {
        base == null -> this
        base.width <= columns -> copy(
            layout = layout.copy(width = base.width, height = base.height),
            reflowBase = null
        )
        else -> copy(
            layout = layout.copy(
                width = columns,
                height = max(1, (base.height * columns.toFloat() / base.width).roundToInt())
            ),
            reflowBase = base
        )
    }
    val x = sized.layout.x.coerceIn(0, columns - sized.layout.width)
    return if (x == sized.layout.x) sized else sized.withLayout(sized.layout.copy(x = x))
}

private fun GridCard.withLayout(layout: CardRect): GridCard {
    return if (layout == this.layout) this else copy(layout = layout)
}
