/*
 * Loaded media state; generation flips on each load so the value always changes.
 */
package com.prinetec.zalithlauncher.viewmodel

data class BackgroundMediaConfig(
    val valid: Boolean,
    val isImage: Boolean,
    val isAnimatedImage: Boolean,
    val generation: Boolean,
    val targetWidth: Int,
    val targetHeight: Int
)
