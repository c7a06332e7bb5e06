/*
 * Stand-in for the game itself (its JVM, its window and its input bridges), which only runs on a
 * device. It is handed the prepared launch, writes what it was given to the log through
 * LoggerBridge, reports a frame count each second, keeps the key and char events sent to it in
 * order, and exits with the code it is asked to quit with.
 */
package com.prinetec.zalithlauncher.game.standin

import com.prinetec.zalithlauncher.bridge.LoggerBridge
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.concurrent.CopyOnWriteArrayList

object GameStandIn {
    /** An input event the game received. */
    sealed interface Event {
        data class Key(val keycode: Int, val char: Char, val scancode: Int, val mods: Int, val isDown: Boolean) : Event
        data class Text(val codepoint: Char, val mods: Int) : Event
    }

    private val _events = CopyOnWriteArrayList<Event>()
    /** Every event received since the last launch, in order. */
    val events: List<Event> get() = _events.toList()

    private val _fps = MutableStateFlow<Int?>(null)
    /** Frames drawn in the last second; null while no game runs. */
    val fps: StateFlow<Int?> = _fps.asStateFlow()

    private val _running = MutableStateFlow(false)
    val running: StateFlow<Boolean> = _running.asStateFlow()

    /** Whether the game has a text field focused (the chat opened by its key). */
    @Volatile
    var textInputActive = false
        private set

    /** The chat key the game opens its text input with (GLFW_KEY_T). */
    var chatKey = 84

    private var exit = CompletableDeferred<Int>()

    /**
     * Runs the game: logs the arguments, the environment and the window size, then draws frames
     * until [quit] is called. Returns the exit code.
     */
    suspend fun run(args: List<String>, env: Map<String, String>, width: Int, height: Int): Int {
        _events.clear()
        textInputActive = false
        exit = CompletableDeferred()
        _running.value = true
        try {
            LoggerBridge.appendTitle("Game")
            args.forEach { LoggerBridge.append("arg: $it") }
            env.toSortedMap().forEach { (key, value) -> LoggerBridge.append("env: $key=$value") }
            LoggerBridge.append("window: ${width}x$height")
            var frames = 0
            while (!exit.isCompleted) {
                delay(16)
                frames++
                if (frames == 60) {
                    _fps.value = frames
                    frames = 0
                } else if (_fps.value == null) {
                    _fps.value = 60
                }
            }
            val code = exit.await()
            LoggerBridge.append("exit code: $code")
            return code
        } finally {
            _fps.value = null
            _running.value = false
        }
    }

    /** Asks the running game to exit with [code]. */
    fun quit(code: Int) {
        exit.complete(code)
    }

    fun onKey(keycode: Int, char: Char, scancode: Int, mods: Int, isDown: Boolean) {
        _events += Event.Key(keycode, char, scancode, mods, isDown)
        if (isDown && keycode == chatKey && !textInputActive) textInputActive = true
        // Enter sends the chat line and Escape closes it.
        else if (isDown && (keycode == 257 || keycode == 256)) textInputActive = false
    }

    fun onChar(codepoint: Char, mods: Int) {
        _events += Event.Text(codepoint, mods)
    }
}
