package com.prinetec.zalithlauncher.ui.components

/**
 * x and y are fractions of the card size; radius is in dp and duration in seconds.
 */
internal data class StarSpec(
    val x: Float,
    val y: Float,
    val duration: Float,
    val radius: Float,
    val phase: Float
)
