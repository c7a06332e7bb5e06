/*
 * Pure helpers that decide whether the background is blurred, and at what size and radius.
 * resolveBackgroundBlur picks the static or the animated path from the content kind and the
 * settings. combineBackgroundBlurConfig merges the blur, opacity and media flows into one config
 * that re-emits whenever any of them changes. calculateCenterCrop finds the source rectangle that
 * matches the target's aspect. calculateBlurSamplingPlan finds the downscaled size and radius that
 * the CPU blur works at. None of them keeps state.
 */
package com.prinetec.zalithlauncher.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlin.math.roundToInt
import kotlin.math.sqrt

const val CPU_MAX_SAMPLED_BLUR_RADIUS = 16f
const val DYNAMIC_CPU_BLUR_MAX_DIMENSION = 512
const val DYNAMIC_GPU_BLUR_MAX_DIMENSION = 1024
const val GPU_MAX_SAMPLED_BLUR_RADIUS = 20f

/**
 * The blur is clamped to 0..80 and scaled to a 0..1 fraction, then its square root times 0.25
 * gives the alpha, so the alpha rises quickly at first and caps at 0.25; for example, blur 20
 * gives sqrt(0.25) * 0.25 = 0.125.
 */
fun whiteOverlayAlpha(blur: Int): Float = (blur / 80f).coerceIn(0f, 1f).let { sqrt(it) * 0.25f }

fun resolveBackgroundBlur(content: BackgroundContentKind, blur: Int, opacity: Int): BackgroundBlurDecision {
    // Blur is enabled only when there is content, a positive blur and an opacity below 100; static
    // images and animated content then take separate paths.
    val enabled = content != BackgroundContentKind.NONE && blur > 0 && opacity < 100
    return BackgroundBlurDecision(
        enabled,
        enabled && content == BackgroundContentKind.STATIC_IMAGE,
        enabled && (content == BackgroundContentKind.ANIMATED_IMAGE || content == BackgroundContentKind.VIDEO)
    )
}

fun combineBackgroundBlurConfig(
    blur: Flow<Int>,
    opacity: Flow<Int>,
    media: Flow<BackgroundMediaConfig>
): Flow<BackgroundBlurConfig> = combine(blur, opacity, media) { b, o, m ->
    BackgroundBlurConfig(b, o, m.valid, m.isImage, m.isAnimatedImage, m.generation, m.targetWidth, m.targetHeight)
}

fun calculateBlurSamplingPlan(
    sourceWidth: Int,
    sourceHeight: Int,
    blurRadiusPx: Float,
    maxDimension: Int,
    maxSampledRadius: Float
): BlurSamplingPlan {
    require(sourceWidth > 0 && sourceHeight > 0) { "Source size must be positive" }
    require(maxDimension > 0) { "maxDimension must be positive" }
    require(maxSampledRadius > 0f) { "maxSampledRadius must be positive" }

    // The floor of 0.5 keeps the division below finite when the radius is zero or negative.
    val requiredRadius = blurRadiusPx.coerceAtLeast(0.5f)
    // The scale is the smallest of three limits: never upscale, fit the longest side into
    // maxDimension, and keep the scaled radius within maxSampledRadius; for example, 2048x1024 at
    // radius 40 with limits 512 and 24 gives min(1, 0.25, 0.6) = 0.25.
    val scale = minOf(
        1f,
        maxDimension.toFloat() / maxOf(sourceWidth, sourceHeight),
        maxSampledRadius / requiredRadius
    )
    // Rounding is clamped, so each side stays between 1 and the source size.
    val width = (sourceWidth * scale).roundToInt().coerceIn(1, sourceWidth)
    val height = (sourceHeight * scale).roundToInt().coerceIn(1, sourceHeight)
    // The scales are recomputed from the rounded sizes, so X and Y can differ slightly.
    val scaleX = width.toFloat() / sourceWidth
    val scaleY = height.toFloat() / sourceHeight

    // The radius shrinks by the smaller axis scale; the example above gives 512x256 at radius 10.
    return BlurSamplingPlan(
        width,
        height,
        scaleX,
        scaleY,
        (requiredRadius * minOf(scaleX, scaleY)).coerceIn(0.5f, maxSampledRadius)
    )
}

fun calculateCenterCrop(
    sourceWidth: Int,
    sourceHeight: Int,
    targetWidth: Int,
    targetHeight: Int
): CenterCrop {
    require(sourceWidth > 0 && sourceHeight > 0 && targetWidth > 0 && targetHeight > 0) {
        "Source and target sizes must be positive"
    }

    val sourceAspect = sourceWidth.toFloat() / sourceHeight
    val targetAspect = targetWidth.toFloat() / targetHeight
    val width: Int
    val height: Int
    // A source wider than the target keeps its full height and trims its width; otherwise it keeps
    // its width and trims its height. For example, 4000x3000 into 1080x2400 gives width 1350 and x
    // 1325.
    if (sourceAspect > targetAspect) {
        height = sourceHeight
        width = (sourceHeight * targetAspect).roundToInt().coerceIn(1, sourceWidth)
    } else {
        width = sourceWidth
        height = (sourceWidth / targetAspect).roundToInt().coerceIn(1, sourceHeight)
    }

    // Integer division centres the crop, with an odd leftover pixel going to the right or bottom
    // edge.
    return CenterCrop((sourceWidth - width) / 2, (sourceHeight - height) / 2, width, height)
}
