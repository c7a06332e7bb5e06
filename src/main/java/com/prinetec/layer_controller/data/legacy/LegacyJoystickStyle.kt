package com.prinetec.layer_controller.data.legacy

import androidx.compose.ui.graphics.Color
import com.prinetec.layer_controller.utils.ColorSerializer
import kotlinx.serialization.Serializable

/**
 * 旧版控制布局中的摇杆样式：只有一套外观，不区分亮色与暗色主题。
 * 缺少的字段取默认值，因此旧文件总能读取。
 */
@Serializable
data class LegacyJoystickStyle(
    @Serializable(with = ColorSerializer::class)
    val backgroundColor: Color = Color(0x4D000000),
    @Serializable(with = ColorSerializer::class)
    val borderColor: Color = Color.White,
    @Serializable(with = ColorSerializer::class)
    val joystickColor: Color = Color.White,
    @Serializable(with = ColorSerializer::class)
    val joystickCanLockColor: Color = Color.Yellow,
    @Serializable(with = ColorSerializer::class)
    val joystickLockedColor: Color = Color.Green,
    @Serializable(with = ColorSerializer::class)
    val lockMarkColor: Color = Color.White
)
