package com.prinetec.cardgrid.model

/**
 * A card's place on the grid, in cells: column [x], row [y], and a size of [width] by [height]
 * cells.
 */
data class CardRect(
    val id: String,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int
) {
    /**
     * Edges that only touch don't overlap: a 1x1 card at column 0 and one at column 1 share no
     * cell.
     */
    fun overlaps(other: CardRect): Boolean {
        return x < other.x + other.width && other.x < x + width &&
                y < other.y + other.height && other.y < y + height
    }
}
