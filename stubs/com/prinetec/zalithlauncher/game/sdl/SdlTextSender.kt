/*
 * Stand-in for the game's SDL text sender. Keys go out as key presses and text as char events, both
 * to the game stand-in through the GLFW bridge.
 */
package com.prinetec.zalithlauncher.game.sdl

import com.prinetec.zalithlauncher.game.standin.GameStandIn
import kotlinx.coroutines.delay
import org.lwjgl.glfw.CallbackBridge

object SdlTextSender {
    fun sendKey(keycode: Int) {
        CallbackBridge.sendKeyPress(keycode)
    }

    fun sendChar(char: Char) {
        CallbackBridge.sendChar(char, 0)
    }

    fun sendEnter() {
        CallbackBridge.sendKeyPress(257)
    }

    /** Waits up to one second for the game to open its text input. */
    suspend fun awaitTextInputActive(): Boolean {
        repeat(20) {
            if (GameStandIn.textInputActive) return true
            delay(50)
        }
        return GameStandIn.textInputActive
    }
}
