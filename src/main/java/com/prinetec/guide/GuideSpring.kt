package com.prinetec.guide

/**
 * 弹簧动画参数。
 */
data class GuideSpring(
    val dampingRatio: Float,
    val stiffness: Float,
)
