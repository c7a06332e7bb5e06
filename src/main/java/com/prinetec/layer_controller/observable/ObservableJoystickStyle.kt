/*
 * Editable joystick style: the name is Compose state, and each theme has its own observable
 * config. pack rebuilds the immutable style from both.
 */
package com.prinetec.layer_controller.observable

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.prinetec.layer_controller.data.JoystickStyle

/**
 * 可观察的 [JoystickStyle]，供编辑器修改；[uuid] 不可更改
 */
class ObservableJoystickStyle(style: JoystickStyle) {
    val uuid: String = style.uuid
    var name by mutableStateOf(style.name)
    /**
     * These references never change. Edits go through the color states inside each config.
     */
    val lightStyle = ObservableJoystickStyleConfig(style.lightStyle)
    val darkStyle = ObservableJoystickStyleConfig(style.darkStyle)

    /**
     * 将当前内容打包为不可变的 [JoystickStyle]
     */
    fun pack(): JoystickStyle = JoystickStyle(
        name = name,
        uuid = uuid,
        lightStyle = lightStyle.pack(),
        darkStyle = darkStyle.pack()
    )
}
