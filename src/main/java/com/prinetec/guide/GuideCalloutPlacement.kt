package com.prinetec.guide

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

/**
 * 标注框的展定位
 *
 * - [labelRect]：标注框的矩形
 * - [targetPoint]：连接线在目标上的附着点
 * - [labelPoint]：连接线在标注框上的附着点，即从标注框伸向 [targetPoint] 的一端
 */
data class GuideCalloutPlacement(
    val labelRect: Rect,
    val targetPoint: Offset,
    val labelPoint: Offset,
)
