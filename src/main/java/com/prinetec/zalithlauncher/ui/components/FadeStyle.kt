package com.prinetec.zalithlauncher.ui.components

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush

/**
 * 羽化遮罩样式：
 * - brush: 渐变笔刷，定义透明度/颜色分布
 * - blendMode: 合成模式
 */
data class FadeStyle(
    val brush: Brush,
    val blendMode: BlendMode
)
