package com.prinetec.zalithlauncher.ui.activities

import com.prinetec.zalithlauncher.game.launch.GameHandler
import com.prinetec.zalithlauncher.game.launch.GameLauncher

/** One launch of the game: what prepares it and what runs it. */
class LaunchSession(
    val launcher: GameLauncher,
    val handler: GameHandler
)

/** What the game activity shows. */
sealed interface VMOperation {
    /** The launch is being prepared. */
    data object None : VMOperation

    /** The game runs in [session]. */
    data class Layout(val session: LaunchSession) : VMOperation
}
