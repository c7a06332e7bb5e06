/*
 * Stand-in for the game's SDL bridge. The game stand-in renders through GLFW, so SDL is off.
 */
package com.prinetec.zalithlauncher.game.sdl

object SdlBridge {
    @Volatile
    private var sdlEnabled = false

    @JvmStatic
    fun getSdlEnabled(): Boolean = sdlEnabled

    @JvmStatic
    fun setSdlEnabled(enabled: Boolean) {
        sdlEnabled = enabled
    }

    /** True only while SDL is enabled and the game stand-in runs. */
    @JvmStatic
    fun isSdlRenderActive(): Boolean =
        sdlEnabled && com.prinetec.zalithlauncher.game.standin.GameStandIn.running.value
}
