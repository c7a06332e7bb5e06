/*
 * Starts the game by passing the surface, its size and the activity's lifecycle scope to the
 * session handler.
 */
package com.prinetec.zalithlauncher.ui.activities

import android.view.Surface
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.lifecycleScope

internal suspend fun VMActivity.startGame(
    layout: VMOperation.Layout,
    surface: Surface,
    currentSize: IntSize
) {
    layout.session.handler.execute(surface, currentSize, lifecycleScope)
}
