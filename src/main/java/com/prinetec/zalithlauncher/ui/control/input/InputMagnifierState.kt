package com.prinetec.zalithlauncher.ui.control.input

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

/**
 * What the keyboard magnifier keeps across recompositions: whether it shows, whether the user closed
 * it during this input session, and its saved viewport (zoom, and the centre of the magnified area
 * as a fraction of the frame).
 */
class InputMagnifierState {
    var isVisible by mutableStateOf(false)

    /** True once the user closed the magnifier, so it does not open by itself again until input ends. */
    var dismissedForInput by mutableStateOf(false)
        private set

    var zoom by mutableStateOf(2f)
        private set

    var sourceCenter by mutableStateOf(Offset(0.5f, 0.5f))
        private set

    fun saveViewport(zoom: Float, center: Offset) {
        this.zoom = zoom
        this.sourceCenter = center
    }

    /** Closes the magnifier for the rest of this input session. */
    fun dismiss() {
        isVisible = false
        dismissedForInput = true
    }

    /** Input ended: the next keyboard may open the magnifier again. */
    fun resetInputSession() {
        isVisible = false
        dismissedForInput = false
    }
}
