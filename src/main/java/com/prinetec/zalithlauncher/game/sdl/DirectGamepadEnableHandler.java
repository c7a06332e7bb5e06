/*
 * Single callback with no arguments or result, so implementers react only to being called.
 */
package com.prinetec.zalithlauncher.game.sdl;

public interface DirectGamepadEnableHandler {
    void onDirectGamepadEnabled();
}
