/*
 * Stand-in for the game's character sender over the LWJGL bridge: characters go out as GLFW char
 * events, Enter as a key press, other keys as their GLFW key.
 */
package com.prinetec.zalithlauncher.game.input

import android.view.KeyEvent
import org.lwjgl.glfw.CallbackBridge

object LWJGLCharSender {
    private const val GLFW_KEY_ENTER = 257

    @JvmStatic
    fun sendChar(char: Char) {
        CallbackBridge.sendChar(char, CallbackBridge.getCurrentMods())
    }

    @JvmStatic
    fun sendEnter() {
        CallbackBridge.sendKeyPress(GLFW_KEY_ENTER)
    }

    /** Sends a key without a character, such as an arrow, as its GLFW key. */
    @JvmStatic
    fun sendOther(event: KeyEvent) {
        val index = EfficientAndroidLWJGLKeycode.getIndexByKey(event.keyCode)
        if (EfficientAndroidLWJGLKeycode.containsIndex(index)) {
            EfficientAndroidLWJGLKeycode.execKey(event, index)
        }
    }
}
