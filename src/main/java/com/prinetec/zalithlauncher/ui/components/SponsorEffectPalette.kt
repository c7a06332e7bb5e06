package com.prinetec.zalithlauncher.ui.components

import androidx.compose.ui.graphics.Color

/**
 * The card gradient runs from baseStart to baseEnd; flowPrimary tints the moving effects and
 * particle the stars, streaks and feathers.
 */
internal data class SponsorEffectPalette(
    val baseStart: Color,
    val baseEnd: Color,
    val flowPrimary: Color,
    val particle: Color
)
