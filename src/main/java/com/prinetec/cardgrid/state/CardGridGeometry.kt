package com.prinetec.cardgrid.state

/**
 * The grid's measure in pixels: [columns] cells of [cellSize] across, [spacing] between cells.
 * Zero columns means the grid has not been measured yet.
 */
data class CardGridGeometry(
    val columns: Int,
    val cellSize: Float,
    val spacing: Float
) {
    /** The distance from one cell's start to the next one's. */
    val pitch: Float get() = cellSize + spacing
}
