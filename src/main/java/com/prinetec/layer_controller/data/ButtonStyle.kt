package com.prinetec.layer_controller.data

import androidx.compose.ui.graphics.Color
import com.prinetec.layer_controller.utils.ColorSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.UUID

/**
 * 按钮样式，分别为亮色与暗色主题保存一套外观
 * @param uuid 样式的唯一标识，保存为样式文件时用作文件名
 */
@Serializable
data class ButtonStyle(
    val name: String,
    val uuid: String = UUID.randomUUID().toString(),
    @SerialName("light_style")
    val lightStyle: ButtonStyleConfig = ButtonStyleConfig(),
    @SerialName("dark_style")
    val darkStyle: ButtonStyleConfig = ButtonStyleConfig()
)

/**
 * 一套按钮外观
 * @param alpha 整个按钮的不透明度
 * @param borderWidth 边框宽度（dp）
 * @param borderRadius 圆角半径（dp）
 */
@Serializable
data class ButtonStyleConfig(
    val alpha: Float = 1f,
    @Serializable(with = ColorSerializer::class)
    @SerialName("background_color")
    val backgroundColor: Color = Color(0x80000000),
    @Serializable(with = ColorSerializer::class)
    @SerialName("content_color")
    val contentColor: Color = Color.White,
    @Serializable(with = ColorSerializer::class)
    @SerialName("border_color")
    val borderColor: Color = Color.White,
    @SerialName("border_width")
    val borderWidth: Int = 0,
    @SerialName("border_radius")
    val borderRadius: Float = 0f
)
