package com.prinetec.zalithlauncher.game.launch

import android.view.Surface
import androidx.compose.ui.unit.IntSize
import com.prinetec.zalithlauncher.bridge.LoggerBridge
import com.prinetec.zalithlauncher.game.standin.GameStandIn
import com.prinetec.zalithlauncher.ui.activities.startLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs the game that [launcher] prepared: starts the log, hands the launch to the game and reports
 * its exit code (never a signal here) through [onExit].
 */
class GameHandler(
    private val launcher: GameLauncher,
    private val onExit: (code: Int, isSignal: Boolean) -> Unit
) {
    /** Frames per second of the running game; null while none runs. */
    val fps: StateFlow<Int?> get() = GameStandIn.fps

    fun execute(surface: Surface, size: IntSize, scope: CoroutineScope) {
        scope.launch {
            val code = withContext(Dispatchers.IO) {
                startLogger(launcher.logFile)
                LoggerBridge.appendTitle("Launch")
                LoggerBridge.appendInfo("Version: ${launcher.version.getVersionName()}")
                val prepared = launcher.prepare()
                GameStandIn.run(prepared.args, prepared.env, size.width, size.height)
            }
            onExit(code, false)
        }
    }
}
