/*
 * Keeps a root and an anchor LayoutCoordinates as Compose state and works out how far content must
 * shift up so the anchor's bottom edge stays above the IME; until both are set, the offset is
 * zero.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import kotlin.math.roundToInt

internal class ImePanState {
    private var imeRoot by mutableStateOf<LayoutCoordinates?>(null)
    private var anchor by mutableStateOf<LayoutCoordinates?>(null)

    fun updateRoot(coordinates: LayoutCoordinates?) { imeRoot = coordinates }
    fun updateAnchor(coordinates: LayoutCoordinates?) { anchor = coordinates }
    fun isAnchor(coordinates: LayoutCoordinates?): Boolean = anchor === coordinates

    fun panOffsetY(imeHeightPx: Int): Int {
        val root = imeRoot ?: return 0
        val anchorCoords = anchor ?: return 0
        val controlBottom = root.localPositionOf(anchorCoords, Offset(0f, anchorCoords.size.height.toFloat())).y
        val visibleBottom = (root.size.height - imeHeightPx).toFloat()
        // E.g. anchor bottom at 900, root height 1000, IME 300: 900 - 700 = 200 px; an anchor
        // already above the IME gives 0.
        return (controlBottom - visibleBottom).coerceAtLeast(0f).roundToInt()
    }
}
