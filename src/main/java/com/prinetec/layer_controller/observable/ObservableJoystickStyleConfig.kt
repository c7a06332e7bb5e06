/*
 * Mirrors the six joystick colors as separate Compose states, so setting one color notifies only
 * the readers of that color. pack copies the current values into a new immutable config.
 */
package com.prinetec.layer_controller.observable

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.prinetec.layer_controller.data.JoystickStyleConfig

/**
 * 可观察的 [JoystickStyleConfig]，每种颜色都可单独修改
 */
class ObservableJoystickStyleConfig(config: JoystickStyleConfig) {
    /**
     * Each state is seeded once from the given config. Later edits live only here until pack is
     * called.
     */
    var backgroundColor by mutableStateOf(config.backgroundColor)
    var borderColor by mutableStateOf(config.borderColor)
    var joystickColor by mutableStateOf(config.joystickColor)
    var joystickCanLockColor by mutableStateOf(config.joystickCanLockColor)
    var joystickLockedColor by mutableStateOf(config.joystickLockedColor)
    var lockMarkColor by mutableStateOf(config.lockMarkColor)

    /**
     * 将当前内容打包为不可变的 [JoystickStyleConfig]
     */
    fun pack(): JoystickStyleConfig = JoystickStyleConfig(
        backgroundColor = backgroundColor,
        borderColor = borderColor,
        joystickColor = joystickColor,
        joystickCanLockColor = joystickCanLockColor,
        joystickLockedColor = joystickLockedColor,
        lockMarkColor = lockMarkColor
    )
}
