/*
 * Result of calculateBlurSamplingPlan: sampled size, actual scales, scaled radius.
 */
package com.prinetec.zalithlauncher.viewmodel

data class BlurSamplingPlan(
    val width: Int,
    val height: Int,
    val scaleX: Float,
    val scaleY: Float,
    val blurRadiusPx: Float
)
