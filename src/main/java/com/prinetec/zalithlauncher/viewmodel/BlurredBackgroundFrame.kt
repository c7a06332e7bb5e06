/*
 * Blurred background image, flagged when the white overlay is already baked in.
 */
package com.prinetec.zalithlauncher.viewmodel

import androidx.compose.ui.graphics.ImageBitmap

data class BlurredBackgroundFrame(
    val image: ImageBitmap,
    val whiteOverlayApplied: Boolean
)
