package com.prinetec.zalithlauncher.ui.components

/**
 * y is a fraction of the card height; length and strokeWidth are in pixels, duration in seconds.
 */
internal data class StreakSpec(
    val y: Float,
    val length: Float,
    val duration: Float,
    val phase: Float,
    val alpha: Float,
    val strokeWidth: Float
)
