package com.prinetec.guide

import androidx.compose.ui.geometry.Rect

/**
 * 步骤内容与自定义图层的作用域。
 *
 * @param anchors 当前步骤高亮节点的根坐标矩形；前言步骤为空。
 * @param animations 宿主使用的动画配置。
 */
class GuideScope internal constructor(
    val anchors: List<Rect>,
    val animations: GuideAnimations,
)
