package com.prinetec.zalithlauncher.ui.components

import androidx.compose.ui.geometry.Rect

/**
 * The overlay's bounds that [CutoutBox] measures and [DeferredCutoutShape] cuts out of the
 * content; null until the first measure.
 */
internal class CutoutAreaHolder {
    var area: Rect? = null
}
