package com.prinetec.zalithlauncher.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * What a SponsorText needs from its SponsorEffectBox. The paths are in box coordinates and are
 * null until the box has a size.
 */
internal data class SponsorTextEnv(
    val contentColor: Color,
    val outsideColor: Color,
    val cardPath: Path?,
    val outsidePath: Path?,
    val boxCoordinates: State<LayoutCoordinates?>
)
