package com.prinetec.zalithlauncher.viewmodel

/**
 * The blur and opacity settings joined with the media fields of BackgroundMediaConfig.
 */
data class BackgroundBlurConfig(
    val blur: Int,
    val opacity: Int,
    val valid: Boolean,
    val isImage: Boolean,
    val isAnimatedImage: Boolean,
    val generation: Boolean,
    val targetWidth: Int,
    val targetHeight: Int
)
