package com.prinetec.zalithlauncher.viewmodel

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prinetec.zalithlauncher.setting.LauncherSettings
import com.prinetec.zalithlauncher.utils.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.coroutineContext
import kotlin.math.roundToInt

/**
 * Provides the current [BackgroundViewModel]; null without a provider, which reads as no
 * background.
 */
val LocalBackgroundViewModel = compositionLocalOf<BackgroundViewModel?> { null }

private const val TAG = "BackgroundViewModel"

/**
 * The custom background image chosen in [LauncherSettings.launcherBackgroundImage]: decoded,
 * centre-cropped to the size it is drawn at, and, for the glass and the blurred background,
 * blurred on the CPU from a sampled copy.
 */
class BackgroundViewModel : ViewModel() {
    /** Screen-space bounds the background is drawn in; empty until it has been laid out. */
    var backgroundBounds by mutableStateOf(Rect.Zero)
        private set

    /** The image centre-cropped to the target's aspect; null while no valid image is set. */
    var backgroundImage by mutableStateOf<ImageBitmap?>(null)
        private set

    /** The blurred image, when the static blur applies; glass prefers it to [glassLayer]. */
    var blurredBackgroundFrame by mutableStateOf<BlurredBackgroundFrame?>(null)
        private set

    /** The background's drawing as recorded (and blurred) by backgroundCapture. */
    var glassLayer by mutableStateOf<GraphicsLayer?>(null)
        internal set

    private val targetSize = MutableStateFlow(
        Resources.getSystem().displayMetrics.let { it.widthPixels.coerceAtLeast(1) to it.heightPixels.coerceAtLeast(1) }
    )
    private val media = MutableStateFlow(BackgroundMediaConfig(false, false, false, false, 0, 0))

    /** Counts the chosen paths, so picking a file again reloads it. */
    private var epoch = 0L
    private var sourceFile: File? = null
    private var sourceKey: StaticSourceKey? = null
    private var source: Bitmap? = null
    private var croppedImage: Bitmap? = null
    private var lastRequest: StaticRequest? = null

    init {
        viewModelScope.launch {
            var lastPath: String? = null
            combine(LauncherSettings.launcherBackgroundImage.flow, targetSize) { path, size -> path to size }
                .collectLatest { (path, size) ->
                    if (path != lastPath) {
                        lastPath = path
                        epoch++
                    }
                    loadSource(path, size.first, size.second)
                }
        }
        viewModelScope.launch {
            combineBackgroundBlurConfig(
                LauncherSettings.backgroundBlur.flow,
                LauncherSettings.launcherBackgroundOpacity.flow,
                media
            ).collectLatest(::updateStaticBlur)
        }
    }

    fun isValid(): Boolean = backgroundImage != null

    /**
     * Called with the background's screen-space bounds each time it is placed; a new size crops
     * and blurs the image again for it.
     */
    fun updateBounds(bounds: Rect) {
        if (bounds == backgroundBounds) return
        backgroundBounds = bounds
        val width = bounds.width.roundToInt()
        val height = bounds.height.roundToInt()
        if (width > 0 && height > 0) targetSize.value = width to height
    }

    private suspend fun loadSource(path: String, targetWidth: Int, targetHeight: Int) {
        val file = path.takeIf { it.isNotBlank() }?.let(::File)?.takeIf { it.isFile }
        if (file == null) {
            if (path.isNotBlank()) Logger.warning(TAG, "Background image not found: $path")
            clear()
            return
        }
        val result = withContext(Dispatchers.Default) {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, bounds)
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return@withContext null
            // The largest power of two that still leaves the image covering the target.
            var sampleSize = 1
            while (bounds.outWidth / (sampleSize * 2) >= targetWidth && bounds.outHeight / (sampleSize * 2) >= targetHeight) {
                sampleSize *= 2
            }
            val key = StaticSourceKey(epoch, file.lastModified(), file.length(), sampleSize)
            val decoded = source.takeIf { key == sourceKey && file == sourceFile }
                ?: BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
                ?: return@withContext null
            coroutineContext.ensureActive()
            val crop = calculateCenterCrop(decoded.width, decoded.height, targetWidth, targetHeight)
            Triple(key, decoded, Bitmap.createBitmap(decoded, crop.x, crop.y, crop.width, crop.height))
        }
        if (result == null) {
            Logger.warning(TAG, "Background image could not be decoded: $path")
            clear()
            return
        }
        sourceFile = file
        sourceKey = result.first
        source = result.second
        croppedImage = result.third
        backgroundImage = result.third.asImageBitmap()
        media.value = BackgroundMediaConfig(
            valid = true,
            isImage = true,
            isAnimatedImage = false,
            // Flipped on every load, so a new image at the same size still reaches the blur.
            generation = !media.value.generation,
            targetWidth = targetWidth,
            targetHeight = targetHeight
        )
    }

    private fun clear() {
        sourceFile = null
        sourceKey = null
        source = null
        croppedImage = null
        backgroundImage = null
        media.value = media.value.copy(valid = false, isImage = false, isAnimatedImage = false)
    }

    private suspend fun updateStaticBlur(config: BackgroundBlurConfig) {
        val content = when {
            !config.valid -> BackgroundContentKind.NONE
            config.isAnimatedImage -> BackgroundContentKind.ANIMATED_IMAGE
            config.isImage -> BackgroundContentKind.STATIC_IMAGE
            else -> BackgroundContentKind.VIDEO
        }
        val image = croppedImage
        val file = sourceFile
        if (!resolveBackgroundBlur(content, config.blur, config.opacity).staticBlur || image == null || file == null) {
            lastRequest = null
            blurredBackgroundFrame = null
            return
        }
        val request = StaticRequest(
            config.blur, config.targetWidth, config.targetHeight, epoch, file.lastModified(), file.length()
        )
        if (request == lastRequest && blurredBackgroundFrame != null) return
        // The blur setting is in dp of the target; the cropped image may be larger or smaller.
        val radiusPx = config.blur * Resources.getSystem().displayMetrics.density *
                image.width / config.targetWidth
        val frame = withContext(Dispatchers.Default) {
            val context = coroutineContext
            createStaticBlurFrame(image, config.blur, radiusPx) { context.ensureActive() }
        }
        lastRequest = request
        blurredBackgroundFrame = frame
    }
}

/**
 * Returns [influenced] when [enabled] is true and a valid background is present.
 * Otherwise returns [value].
 */
@Composable
fun <E> influencedByBackground(value: E, influenced: E, enabled: Boolean = true): E =
    if (enabled) {
        val vm = LocalBackgroundViewModel.current
        if (vm?.isValid() == true) influenced else value
    }
    else value

/**
 * Whether the background is visible (valid and opacity < 100%).
 */
@Composable
fun backgroundVisible(): Boolean {
    val viewModel = LocalBackgroundViewModel.current ?: return false
    if (!viewModel.isValid()) return false
    val opacity = LauncherSettings.launcherBackgroundOpacity.state
    // At 100 the background counts as hidden, matching the blur check in resolveBackgroundBlur.
    return opacity < 100
}
