package com.prinetec.guide

import androidx.compose.ui.graphics.Color

/**
 * Guide 遮罩显示样式
 *
 * - [scrim] 背景图像覆盖区域将叠加的遮罩颜色
 * - [content] Guide 内容的统一前景色
 */
data class GuideColors(
    val scrim: Color = Color.Black.copy(alpha = 0.50f),
    val content: Color = Color.White,
)
