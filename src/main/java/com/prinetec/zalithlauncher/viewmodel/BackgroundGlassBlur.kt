/*
 * Blurs a static background image on the CPU. createStaticBlurFrame shrinks the image by
 * calculateBlurSamplingPlan, copies its pixels into an array and blurs them in place with
 * TripleBoxBlur. createStaticBlurResultBitmap then rebuilds a bitmap from that array and bakes in
 * the white soft-light overlay. The resulting frame is at the sampled size, not the source size,
 * and records whether the overlay is already in its pixels.
 */
package com.prinetec.zalithlauncher.viewmodel

import android.graphics.Bitmap
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.asImageBitmap
import com.prinetec.zalithlauncher.utils.logging.Logger

private const val TAG = "BackgroundGlassBlur"
/**
 * These sampling limits apply to this static path only.
 */
private const val STATIC_SAMPLING_MAX_DIM = 512
private const val STATIC_MAX_SAMPLED_BLUR_RADIUS = 24f

/**
 * Builds a bitmap from [pixels] and, when [whiteOverlayAlpha] is positive,
 * draws a soft-light white layer over it.
 */
fun createStaticBlurResultBitmap(pixels: IntArray, width: Int, height: Int, whiteOverlayAlpha: Float = 0f): Bitmap =
    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
        // With a stride of width, pixels must hold width * height values, row by row.
        setPixels(pixels, 0, width, 0, 0, width, height)
        if (whiteOverlayAlpha > 0f) {
            // The canvas wraps this same bitmap, so the overlay is written into its pixels.
            Canvas(asImageBitmap()).drawRect(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                Paint().apply {
                    color = Color.White.copy(alpha = whiteOverlayAlpha)
                    blendMode = BlendMode.Softlight
                }
            )
        }
    }

/**
 * Samples [image] down by [calculateBlurSamplingPlan], blurs it with [TripleBoxBlur] and bakes
 * the white layer for [blur] in. [blurRadiusPx] is measured in [image]'s pixels; [checkpoint]
 * runs between blur rows, so a caller can cancel there.
 */
fun createStaticBlurFrame(
    image: Bitmap,
    blur: Int,
    blurRadiusPx: Float,
    checkpoint: () -> Unit = {}
): BlurredBackgroundFrame {
    val plan = calculateBlurSamplingPlan(
        image.width, image.height, blurRadiusPx, STATIC_SAMPLING_MAX_DIM, STATIC_MAX_SAMPLED_BLUR_RADIUS
    )
    // The input is reused when the plan keeps its full size, which avoids a copy.
    val sampled = if (plan.width == image.width && plan.height == image.height) image
    else Bitmap.createScaledBitmap(image, plan.width, plan.height, true)
    val pixels = IntArray(plan.width * plan.height)
    sampled.getPixels(pixels, 0, plan.width, 0, 0, plan.width, plan.height)
    // Only the scaled copy is recycled; the caller's bitmap stays usable.
    if (sampled !== image) sampled.recycle()

    val workspace = TripleBoxBlur.workspaceSize(plan.width, plan.height, plan.blurRadiusPx)
    // A workspace size of zero passes null rather than an empty array; the second argument is a
    // buffer the same size as pixels.
    TripleBoxBlur.blurInPlace(
        pixels, IntArray(pixels.size), plan.width, plan.height, plan.blurRadiusPx,
        workspace = if (workspace > 0) IntArray(workspace) else null, checkpoint = checkpoint
    )
    // The alpha comes from the raw blur setting, not the pixel radius.
    val overlayAlpha = whiteOverlayAlpha(blur)
    Logger.debug(TAG, "Blurred ${image.width}x${image.height} at ${plan.width}x${plan.height}, radius ${plan.blurRadiusPx}")
    return BlurredBackgroundFrame(
        createStaticBlurResultBitmap(pixels, plan.width, plan.height, overlayAlpha).asImageBitmap(),
        whiteOverlayApplied = overlayAlpha > 0f
    )
}
