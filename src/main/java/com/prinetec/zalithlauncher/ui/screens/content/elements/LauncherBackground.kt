/*
 * Draws the custom background image cropped to fill its box. It decides through
 * resolveBackgroundBlur and the blur type whether the image is shown blurred. Until the view model
 * has a blurred frame, a capture modifier records and optionally shows a blurred layer; after
 * that, the frame image is drawn directly.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.setting.LauncherSettings
import com.prinetec.zalithlauncher.setting.enums.BackgroundBlur
import com.prinetec.zalithlauncher.viewmodel.BackgroundContentKind
import com.prinetec.zalithlauncher.viewmodel.BackgroundViewModel
import com.prinetec.zalithlauncher.viewmodel.resolveBackgroundBlur
import com.prinetec.zalithlauncher.viewmodel.whiteOverlayAlpha

/**
 * The custom background, drawn to fill [modifier]'s bounds; nothing is drawn while no valid image
 * is set. In the Background blur mode the image itself is shown blurred.
 */
@Composable
fun LauncherBackground(
    viewModel: BackgroundViewModel,
    modifier: Modifier = Modifier
) {
    val image = viewModel.backgroundImage
    val blur = LauncherSettings.backgroundBlur.state
    // The content kind is NONE without an image, so the decision is made from the blur and opacity
    // settings for an empty background.
    val decision = resolveBackgroundBlur(
        if (image != null) BackgroundContentKind.STATIC_IMAGE else BackgroundContentKind.NONE,
        blur,
        LauncherSettings.launcherBackgroundOpacity.state
    )
    // blurredBehind needs both an enabled decision and the Background blur type; other types blur
    // only what glass draws.
    val blurredBehind = decision.enabled && LauncherSettings.backgroundBlurType.state == BackgroundBlur.Background
    val frame = viewModel.blurredBackgroundFrame
    Box(
        modifier = modifier.backgroundCapture(
            store = viewModel,
            // Until the blurred frame is ready, glass and the blurred background use the layer.
            recordContent = image != null && decision.enabled && frame == null,
            displayBlurred = image != null && blurredBehind && frame == null,
            blurRadiusPx = with(LocalDensity.current) { blur.dp.toPx() },
            whiteOverlayAlpha = whiteOverlayAlpha(blur)
        )
    ) {
        if (image != null) {
            Image(
                bitmap = if (blurredBehind && frame != null) frame.image else image,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}
