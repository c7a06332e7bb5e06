package com.prinetec.zalithlauncher.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import com.prinetec.petlib.PetController
import com.prinetec.petlib.PetGazeRouter

/**
 * Forwards global pointer coordinates to a pet's gaze, relative to the
 * preview's bounds in the window.
 */
internal class PetGazeTarget(
    private val controller: PetController,
    private val boundsState: MutableState<Rect?>,
) : PetGazeRouter.Target {
    override fun onCursor(globalX: Float, globalY: Float) {
        // Cursor events before the first layout are dropped.
        val bounds = boundsState.value ?: return
        // Converts window coordinates to preview-local ones.
        controller.setGaze(Pair(globalX - bounds.left, globalY - bounds.top))
    }

    override fun onGazeExpired() {
        // Null clears the gaze.
        controller.setGaze(null)
    }
}
