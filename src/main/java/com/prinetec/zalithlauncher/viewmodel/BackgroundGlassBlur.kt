package com.prinetec.zalithlauncher.viewmodel

import android.graphics.Bitmap
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asImageBitmap

private const val TAG = "BackgroundGlassBlur"
private const val STATIC_SAMPLING_MAX_DIM = 512
private const val STATIC_MAX_SAMPLED_BLUR_RADIUS = 24f

/**
 * Builds a bitmap from [pixels] and, when [whiteOverlayAlpha] is positive,
 * draws a soft-light white layer over it.
 */
fun createStaticBlurResultBitmap(pixels: IntArray, width: Int, height: Int, whiteOverlayAlpha: Float = 0f): Bitmap =
    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
        // The stride equals width, so pixels must hold at least width * height entries.
        setPixels(pixels, 0, width, 0, 0, width, height)
        if (whiteOverlayAlpha > 0f) {
            // The rect covers the whole bitmap and is drawn only for a positive alpha.
            Canvas(asImageBitmap()).drawRect(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                Paint().apply {
                    color = Color.White.copy(alpha = whiteOverlayAlpha)
                    // Soft light lightens the image rather than laying flat white over it.
                    blendMode = BlendMode.Softlight
                }
            )
        }
    }
