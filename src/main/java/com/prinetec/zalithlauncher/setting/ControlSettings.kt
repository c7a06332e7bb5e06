package com.prinetec.zalithlauncher.setting

object ControlSettings: SettingsRegistry() {
    /**
     * Shows the input magnifier by itself when the keyboard covers the game.
     */
    val imeMagnifierAutoShow = boolSetting("imeMagnifierAutoShow", true)
}
