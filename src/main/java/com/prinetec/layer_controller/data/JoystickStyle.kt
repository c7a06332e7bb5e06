package com.prinetec.layer_controller.data

import androidx.compose.ui.graphics.Color
import com.prinetec.layer_controller.utils.ColorSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.UUID

/**
 * 摇杆样式，分别为亮色与暗色主题保存一套外观
 * @param uuid 样式的唯一标识，保存为样式文件时用作文件名
 */
@Serializable
data class JoystickStyle(
    val name: String,
    val uuid: String = UUID.randomUUID().toString(),
    @SerialName("light_style")
    val lightStyle: JoystickStyleConfig = JoystickStyleConfig(),
    @SerialName("dark_style")
    val darkStyle: JoystickStyleConfig = JoystickStyleConfig()
)

/**
 * 一套摇杆外观
 * @param joystickCanLockColor 拖动到可锁定区域时摇杆的颜色
 * @param joystickLockedColor 摇杆被锁定后的颜色
 * @param lockMarkColor 锁定标记的颜色
 */
@Serializable
data class JoystickStyleConfig(
    @Serializable(with = ColorSerializer::class)
    @SerialName("background_color")
    val backgroundColor: Color = Color(0x4D000000),
    @Serializable(with = ColorSerializer::class)
    @SerialName("border_color")
    val borderColor: Color = Color.White,
    @Serializable(with = ColorSerializer::class)
    @SerialName("joystick_color")
    val joystickColor: Color = Color.White,
    @Serializable(with = ColorSerializer::class)
    @SerialName("joystick_can_lock_color")
    val joystickCanLockColor: Color = Color.Yellow,
    @Serializable(with = ColorSerializer::class)
    @SerialName("joystick_locked_color")
    val joystickLockedColor: Color = Color.Green,
    @Serializable(with = ColorSerializer::class)
    @SerialName("lock_mark_color")
    val lockMarkColor: Color = Color.White
)
