package com.prinetec.guide

import androidx.compose.ui.unit.IntOffset

/** Tooltip 终定位结果。[side] 为本帧实际采用的侧。 */
data class PlacementResult internal constructor(val offset: IntOffset, val side: GuideSide?)
