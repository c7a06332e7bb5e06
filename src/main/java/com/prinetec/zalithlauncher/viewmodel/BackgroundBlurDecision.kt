package com.prinetec.zalithlauncher.viewmodel

/**
 * At most one of staticBlur and dynamicBlur is true, and only when enabled is.
 */
data class BackgroundBlurDecision(
    val enabled: Boolean,
    val staticBlur: Boolean,
    val dynamicBlur: Boolean
)
