package com.prinetec.guide

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Rect

/**
 * 带标注的指引步骤
 *
 * @param target 目标矩形
 * @param label 标注框中显示的内容
 */
data class GuideCallout(
    val target: Rect,
    val label: @Composable () -> Unit
)
