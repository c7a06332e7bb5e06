package com.prinetec.zalithlauncher.ui.components

import androidx.compose.runtime.Stable
import androidx.compose.runtime.State

/**
 * The time shared by every sponsor card's effect: nanoseconds since the first frame. Read it in a
 * draw lambda, so updates redraw without recomposing.
 */
@Stable
class SponsorEffectClock(
    val elapsedNanos: State<Long>
)
