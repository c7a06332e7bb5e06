/*
 * Shows a magnified, pannable and zoomable view of the latest game frame while the soft keyboard
 * covers the game. InputMagnifier decides from the window's visible area whether the keyboard
 * hides the game. It then lays out a region above the keyboard holding either the magnifier window
 * or a button that opens it. MagnifierWindow keeps a live zoom and centre, updates them on every
 * gesture event and saves them back to InputMagnifierState only when a gesture ends.
 * MagnifierViewport turns pinch and drag input into a centre stored as a 0..1 fraction of the
 * frame, and crops the frame through viewportSourceSize and clampedSourceCenter to draw it.
 */
package com.prinetec.zalithlauncher.ui.control.input

import android.graphics.Rect
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ZoomIn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.setting.ControlSettings
import kotlin.math.roundToInt

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun InputMagnifier(
    inputEnabled: Boolean,
    state: InputMagnifierState,
    frame: () -> ImageBitmap?,
    frameVersion: () -> Long,
    modifier: Modifier = Modifier,
    floatingContent: (@Composable BoxScope.() -> Unit)? = null
) {
    val density = LocalDensity.current
    val imeVisible = WindowInsets.isImeVisible
    val imeBottom = WindowInsets.ime.getBottom(density)
    val rootView = LocalView.current.rootView
    // The keyboard is treated as covering the game once the visible area ends above two thirds of the root view
    val keyboardOccludesGame = inputEnabled && imeVisible && run {
        // Example: with a root height of 2400 the threshold is 1600 in integer arithmetic, so a
        // visible frame ending at 1500 counts as covered. The height check keeps an unmeasured
        // root view from ever counting as covered.
        val displayFrame = Rect()
        rootView.getWindowVisibleDisplayFrame(displayFrame)
        rootView.height > 0 && rootView.height * 2 / 3 > displayFrame.bottom
    }

    LaunchedEffect(inputEnabled) {
        // Keyed on inputEnabled, so this runs on every change to false, including a first
        // composition where input is already off.
        if (!inputEnabled) state.resetInputSession()
    }

    // Keyed on the occlusion flag, so it only runs when the keyboard starts or stops covering the
    // game. The auto-show setting is read once at that moment, and a later change to it has no
    // effect until the next transition. In every other case visibility is left as it is.
    LaunchedEffect(keyboardOccludesGame) {
        when {
            !keyboardOccludesGame -> state.isVisible = false
            !state.dismissedForInput && ControlSettings.imeMagnifierAutoShow.flow.value ->
                state.isVisible = true
        }
    }

    BoxWithConstraints(modifier.fillMaxSize()) {
        // Height of the space above the keyboard in pixels, floored at zero so a keyboard inset
        // taller than the constraints cannot give a negative height.
        val gameHeight = (constraints.maxHeight - imeBottom).coerceAtLeast(0)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(with(density) { gameHeight.toDp() }),
            contentAlignment = Alignment.TopStart
        ) {
            if (keyboardOccludesGame) {
                if (state.isVisible) {
                    MagnifierWindow(
                        state = state,
                        frame = frame,
                        frameVersion = frameVersion,
                        modifier = Modifier.align(Alignment.Center),
                        floatingContent = floatingContent
                    )
                } else {
                    // Shown instead of the window while the keyboard covers the game and the
                    // magnifier is hidden. It cannot take focus, so tapping it does not pull focus
                    // away from the input that raised the keyboard.
                    IconButton(
                        onClick = { state.isVisible = true },
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(16.dp)
                            .size(40.dp)
                            .focusProperties { canFocus = false },
                        colors = IconButtonDefaults.iconButtonColors(
                            containerColor = Color.Black.copy(alpha = 0.55f),
                            contentColor = Color.White,
                            disabledContainerColor = Color.Black.copy(alpha = 0.2f),
                            disabledContentColor = Color.White.copy(alpha = 0.38f)
                        )
                    ) {
                        Icon(Icons.Outlined.ZoomIn, stringResource(R.string.generic_magnifier))
                    }
                }
            }
        }
    }
}

@Composable
private fun MagnifierWindow(
    state: InputMagnifierState,
    frame: () -> ImageBitmap?,
    frameVersion: () -> Long,
    modifier: Modifier = Modifier,
    floatingContent: (@Composable BoxScope.() -> Unit)? = null
) {
    // Seeded from the state only when this window enters composition. Hiding the window removes
    // it, so showing it again starts from the last saved viewport.
    var viewportZoom by remember { mutableFloatStateOf(state.zoom) }
    var sourceCenter by remember { mutableStateOf(state.sourceCenter) }

    Surface(
        modifier = modifier
            .padding(vertical = 12.dp)
            .fillMaxWidth(0.6f) // 放大窗口宽度合适就行了
            .fillMaxHeight(),
        shape = MaterialTheme.shapes.medium,
        color = Color.Black,
        shadowElevation = 6.dp,
        border = BorderStroke(2.dp, MaterialTheme.colorScheme.primary)
    ) {
        Box(Modifier.fillMaxSize()) {
            // onViewportChange only moves the local copies during a gesture. onGestureEnd also
            // persists them, so the state is written once per gesture rather than on every pointer
            // event.
            MagnifierViewport(
                frame = frame,
                frameVersion = frameVersion,
                zoom = viewportZoom,
                sourceCenter = sourceCenter,
                onViewportChange = { zoom, center ->
                    viewportZoom = zoom
                    sourceCenter = center
                },
                onGestureEnd = { zoom, center ->
                    viewportZoom = zoom
                    sourceCenter = center
                    state.saveViewport(zoom, center)
                }
            )
            // Placed after the viewport inside the same Box, so it draws above the magnified
            // image.
            floatingContent?.invoke(this)
        }
    }
}

@Composable
private fun MagnifierViewport(
    frame: () -> ImageBitmap?,
    frameVersion: () -> Long,
    zoom: Float,
    sourceCenter: Offset,
    onViewportChange: (zoom: Float, sourceCenter: Offset) -> Unit,
    onGestureEnd: (zoom: Float, sourceCenter: Offset) -> Unit
) {
    // With no frame the composable emits nothing, so no canvas is drawn and no gestures are
    // handled until a frame exists.
    val currentFrame = frame() ?: return
    // pointerInput(Unit) starts its coroutine once and never restarts it, so it reads the frame,
    // zoom and centre through these updated holders to see current values.
    val latestFrame by rememberUpdatedState(currentFrame)
    val latestZoom by rememberUpdatedState(zoom)
    val latestSourceCenter by rememberUpdatedState(sourceCenter)

    Canvas(
        Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                awaitEachGesture {
                    // requireUnconsumed is false so the gesture still starts when another handler
                    // has already consumed the down event.
                    awaitFirstDown(requireUnconsumed = false)
                    // Each gesture works on local copies taken at its first touch and reports them
                    // back through the callbacks.
                    var currentZoom = latestZoom
                    var currentSourceCenter = latestSourceCenter

                    while (true) {
                        val event = awaitPointerEvent()
                        val frame = latestFrame
                        // Positive frame and viewport sizes are required because the following
                        // sizes and normalisations divide by them.
                        if (event.changes.any { it.pressed } && frame.width > 0 && frame.height > 0 && size.width > 0 && size.height > 0) {
                            val oldZoom = currentZoom
                            // calculateZoom gives the ratio of pointer spread between events, 1
                            // for a single finger, and the product is kept within 1..4.
                            val newZoom = (oldZoom * event.calculateZoom())
                                .coerceIn(MinMagnifierZoom, MaxMagnifierZoom)

                            val oldSourceSize = viewportSourceSize(frame, size, oldZoom)
                            val oldSourceCenter = clampedSourceCenter(
                                currentSourceCenter, frame, oldSourceSize
                            )
                            val oldViewportCenter = Offset(size.width / 2f, size.height / 2f)
                            val gestureCentroid = event.calculateCentroid()
                            // Offset of the gesture centre from the viewport centre, in screen
                            // pixels.
                            val focus = gestureCentroid - oldViewportCenter
                            // Keep the point under the gesture centroid fixed while zooming, then apply the pan
                            val unclampedSourceCenter =
                                oldSourceCenter +
                                        focus / oldZoom -
                                        focus / newZoom -
                                        event.calculatePan() / newZoom

                            currentZoom = newZoom
                            // Stored as a fraction of the frame and only bounded to 0..1 here. The
                            // half-window limit is applied through clampedSourceCenter on the next
                            // event and at gesture end.
                            currentSourceCenter = Offset(
                                x = (unclampedSourceCenter.x / frame.width).coerceIn(0f, 1f),
                                y = (unclampedSourceCenter.y / frame.height).coerceIn(0f, 1f)
                            )
                            onViewportChange(currentZoom, currentSourceCenter)
                        }
                        // Only moved pointers are consumed, so the drag is not also handled by
                        // layers below.
                        event.changes.forEach { change ->
                            if (change.positionChanged()) change.consume()
                        }

                        // The gesture ends once every pointer has been lifted.
                        if (event.changes.none { it.pressed }) break
                    }

                    val frame = latestFrame
                    // The saved centre is clamped in pixels before normalising, so the stored
                    // viewport always lies where the crop window fits inside the frame.
                    if (frame.width > 0 && frame.height > 0 && size.width > 0 && size.height > 0) {
                        val finalSourceSize = viewportSourceSize(frame, size, currentZoom)
                        val finalSourceCenter = clampedSourceCenter(
                            currentSourceCenter,
                            frame,
                            finalSourceSize
                        )
                        onGestureEnd(
                            currentZoom,
                            Offset(
                                x = finalSourceCenter.x / frame.width,
                                y = finalSourceCenter.y / frame.height
                            )
                        )
                    }
                }
            }
    ) {
        // If frameVersion reads snapshot state, this read makes the canvas redraw when that state
        // changes without recomposing.
        frameVersion()
        if (size.width <= 0f || size.height <= 0f) return@Canvas

        val destinationSize = IntSize(
            width = size.width.roundToInt(),
            height = size.height.roundToInt()
        )
        val sourceSize = viewportSourceSize(currentFrame, destinationSize, zoom)
        val clampedCenter = clampedSourceCenter(sourceCenter, currentFrame, sourceSize)
        // Top-left corner of the crop. Because the source size never exceeds the frame, the coerce
        // range is non-negative and catches rounding past the right or bottom edge.
        val sourceOffset = IntOffset(
            x = (clampedCenter.x - sourceSize.width / 2f).roundToInt()
                .coerceIn(0, currentFrame.width - sourceSize.width),
            y = (clampedCenter.y - sourceSize.height / 2f).roundToInt()
                .coerceIn(0, currentFrame.height - sourceSize.height)
        )

        drawImage(
            image = currentFrame,
            srcOffset = sourceOffset,
            srcSize = sourceSize,
            dstSize = destinationSize
        )
    }
}

private fun viewportSourceSize(
    frame: ImageBitmap,
    destinationSize: IntSize,
    zoom: Float
): IntSize {
    // The crop covers the viewport divided by zoom. fitScale shrinks both sides by the same factor
    // so the crop fits the frame and keeps the viewport's aspect ratio. Example: a 600x400
    // viewport at zoom 2 on a 1920x1080 frame gives 300x200. At zoom 1 on a 200x1000 frame,
    // fitScale is min(1, 0.333, 2.5), giving 200x133.
    val unboundedWidth = destinationSize.width / zoom
    val unboundedHeight = destinationSize.height / zoom
    val fitScale = minOf(
        1f,
        frame.width / unboundedWidth,
        frame.height / unboundedHeight
    )
    return IntSize(
        width = (unboundedWidth * fitScale).roundToInt().coerceIn(1, frame.width),
        height = (unboundedHeight * fitScale).roundToInt().coerceIn(1, frame.height)
    )
}

private fun clampedSourceCenter(
    sourceCenter: Offset,
    frame: ImageBitmap,
    sourceSize: IntSize
): Offset {
    // Converts the fractional centre to frame pixels and keeps it at least half a crop from each
    // edge. maxOf keeps the upper bound from dropping below the lower one, so coerceIn never gets
    // an empty range. Example: frame width 1000, crop width 300 and centre 0.05 give 50 px, which
    // is raised to 150.
    val sourceHalfWidth = sourceSize.width / 2f
    val sourceHalfHeight = sourceSize.height / 2f
    return Offset(
        x = (sourceCenter.x * frame.width).coerceIn(
            sourceHalfWidth,
            maxOf(sourceHalfWidth, frame.width - sourceHalfWidth)
        ),
        y = (sourceCenter.y * frame.height).coerceIn(
            sourceHalfHeight,
            maxOf(sourceHalfHeight, frame.height - sourceHalfHeight)
        )
    )
}

/**
 * At the minimum zoom one source pixel maps to one viewport pixel, unless the crop had to shrink
 * to fit the frame.
 */
private const val MinMagnifierZoom = 1f
private const val MaxMagnifierZoom = 4f
