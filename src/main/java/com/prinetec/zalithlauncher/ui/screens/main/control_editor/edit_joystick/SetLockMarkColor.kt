/*
 * Turns a joystick style config into a (Color) -> Unit callback that sets its lockMarkColor.
 */
package com.prinetec.zalithlauncher.ui.screens.main.control_editor.edit_joystick

import androidx.compose.ui.graphics.Color
import com.prinetec.layer_controller.observable.ObservableJoystickStyleConfig

/**
 * 更改捕获标记颜色
 */
class SetLockMarkColor(private val config: ObservableJoystickStyleConfig): (Color) -> Unit {
    /**
     * Mutates the shared config in place, so every holder of it sees the change.
     */
    override fun invoke(color: Color) {
        config.lockMarkColor = color
    }
}
