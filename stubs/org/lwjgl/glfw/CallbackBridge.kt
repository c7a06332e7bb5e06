/*
 * Stand-in for the game's LWJGL GLFW callback bridge, whose native side lives in the game's
 * process. Key and char events go to the game stand-in in the order they are sent.
 */
package org.lwjgl.glfw

import com.prinetec.zalithlauncher.game.standin.GameStandIn

object CallbackBridge {
    @JvmField var holdingAlt = false
    @JvmField var holdingCapslock = false
    @JvmField var holdingCtrl = false
    @JvmField var holdingNumlock = false
    @JvmField var holdingShift = false

    private const val GLFW_MOD_SHIFT = 0x1
    private const val GLFW_MOD_CONTROL = 0x2
    private const val GLFW_MOD_ALT = 0x4
    private const val GLFW_MOD_CAPS_LOCK = 0x10
    private const val GLFW_MOD_NUM_LOCK = 0x20

    /** The GLFW modifier bits of the keys held now. */
    @JvmStatic
    fun getCurrentMods(): Int {
        var mods = 0
        if (holdingAlt) mods = mods or GLFW_MOD_ALT
        if (holdingCapslock) mods = mods or GLFW_MOD_CAPS_LOCK
        if (holdingCtrl) mods = mods or GLFW_MOD_CONTROL
        if (holdingNumlock) mods = mods or GLFW_MOD_NUM_LOCK
        if (holdingShift) mods = mods or GLFW_MOD_SHIFT
        return mods
    }

    @JvmStatic
    fun sendKeyPress(keycode: Int, keychar: Char, scancode: Int, modifiers: Int, isDown: Boolean) {
        GameStandIn.onKey(keycode, keychar, scancode, modifiers, isDown)
    }

    /** A press and a release of one key. */
    @JvmStatic
    fun sendKeyPress(keycode: Int) {
        sendKeyPress(keycode, 0.toChar(), 0, getCurrentMods(), true)
        sendKeyPress(keycode, 0.toChar(), 0, getCurrentMods(), false)
    }

    @JvmStatic
    fun sendChar(keychar: Char, modifiers: Int) {
        GameStandIn.onChar(keychar, modifiers)
    }
}
