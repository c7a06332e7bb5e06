/*
 * Adds glass-style background effects to Compose modifiers: backgroundGlass attaches a
 * GlassElement bound to the current BackgroundViewModel when settings allow it, and otherwise
 * returns the receiver unchanged. backgroundCapture chains a BackgroundCaptureElement, and a
 * helper converts a Compose matrix to an Android Matrix.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import android.graphics.Matrix
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.prinetec.zalithlauncher.setting.LauncherSettings
import com.prinetec.zalithlauncher.setting.enums.BackgroundBlur
import com.prinetec.zalithlauncher.viewmodel.BackgroundViewModel
import com.prinetec.zalithlauncher.viewmodel.LocalBackgroundViewModel
import androidx.compose.ui.graphics.Matrix as ComposeMatrix

@Composable
fun Modifier.backgroundGlass(
    blur: Int,
    color: Color,
    enabled: Boolean = true
): Modifier {
    //如果选择的是Background模式，则直接放弃显示！
    if (LauncherSettings.backgroundBlurType.state == BackgroundBlur.Background) return this
    if (!enabled) return this

    // With no view model provided, or one that reports itself invalid, the modifier is returned as
    // is.
    return LocalBackgroundViewModel.current?.takeIf { it.isValid() }?.let { bg ->
        val disableGlass: Boolean =
            (blur <= 0) || (LauncherSettings.launcherBackgroundOpacity.state >= 100)
        if (disableGlass) return@let this

        this.then(
            GlassElement(
                blur = blur,
                color = color,
                store = bg
            )
        )
    } ?: this
}

fun Modifier.backgroundCapture(
    store: BackgroundViewModel,
    recordContent: Boolean,
    displayBlurred: Boolean,
    blurRadiusPx: Float,
    whiteOverlayAlpha: Float
): Modifier = this then BackgroundCaptureElement(store, recordContent, displayBlurred, blurRadiusPx, whiteOverlayAlpha)

/**
 * target is a caller-supplied buffer that gets overwritten. The Compose 4x4 values are laid out
 * column by column, so index 4 is row 0, column 1. The z row and z column are dropped.
 */
fun Matrix.setFromComposeMatrix(source: ComposeMatrix, target: FloatArray) {
    require(target.size >= 9) { "A 3x3 matrix requires 9 floats" }
    source.values.apply {
        target[0] = get(0); target[1] = get(4); target[2] = get(12) // scaleX, skewX, transX
        target[3] = get(1); target[4] = get(5); target[5] = get(13) // skewY, scaleY, transY
        target[6] = get(3); target[7] = get(7); target[8] = get(15) // persp0, persp1, persp2
    }
    setValues(target)
}
