/*
 * Renders a pet model preview in Compose and keeps a single controller in sync with the
 * composable's parameters. When no skin is given, a bundled asset chosen by arm model is used
 * instead. Each group of parameters is pushed to the controller through its own keyed effect, so
 * only changed values are re-sent. Layout callbacks record the preview's window bounds, which gaze
 * routing reads, and its size, from which a camera distance is computed that fits the model inside
 * the area left after the safe inset.
 */
package com.prinetec.zalithlauncher.ui.components

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.prinetec.petlib.ArmModel
import com.prinetec.petlib.PetAnimation
import com.prinetec.petlib.PetController
import com.prinetec.petlib.PetGazeRouter
import com.prinetec.petlib.PetPreview
import com.prinetec.petlib.PetTapReaction

/**
 * Replaces a null skin with the bundled default for the arm model; onError is passed through to
 * setSkin unchanged.
 */
fun PetController.setSkinDefaultable(
    context: Context,
    skin: ByteArray?,
    arm: ArmModel?,
    onError: ((String) -> Unit)? = null,
) {
    setSkin(skin ?: loadDefaultSkin(context, arm), arm, onError)
}

private fun loadDefaultSkin(context: Context, arm: ArmModel?): ByteArray {
    // Only Slim selects the alex asset; Classic, any other value and null all fall back to steve.
    val name = if (arm == ArmModel.Slim) "skin/alex.png" else "skin/steve.png"
    return context.assets.open(name).use { it.readBytes() }
}

/**
 * Compose/Android host rendering setup. [skin] = null falls back to the
 * bundled default skin for [arm].
 */
@Composable
fun PetModelView(
    modifier: Modifier = Modifier,
    skin: ByteArray? = null,
    cape: ByteArray? = null,
    arm: ArmModel? = null,
    yaw: Float = 0f,
    lightAzimuth: Float = PET_DEFAULT_LIGHT_AZIMUTH,
    lightElevation: Float = PET_DEFAULT_LIGHT_ELEVATION,
    lightBrightness: Float = PET_DEFAULT_LIGHT_BRIGHTNESS,
    lightSoftness: Float = PET_DEFAULT_LIGHT_SOFTNESS,
    animation: PetAnimation? = PetAnimation.Idle,
    animationSpeed: Float = 1f,
    tapReaction: PetTapReaction? = PetTapReaction.Squash,
    dragYaw: Boolean = true,
    gazeEnabled: Boolean = true,
    safeArea: Dp = 8.dp,
) {
    val context = LocalContext.current

    // Created once with the initial skin; if create returns null, an empty Box carrying the
    // modifier is shown and no effects below run.
    val controller = remember {
        PetController.create(skin ?: loadDefaultSkin(context, arm), arm)
    } ?: return Box(modifier)
    // Releases the controller when it leaves composition or is replaced.
    DisposableEffect(controller) { onDispose { controller.close() } }

    // Also runs on first composition, so the initial skin is applied a second time.
    LaunchedEffect(controller, skin, arm) { controller.setSkinDefaultable(context, skin, arm) }
    LaunchedEffect(controller, cape) { controller.setCape(cape) }

    LaunchedEffect(controller, animation, animationSpeed) {
        // A null animation sends nothing, leaving whatever animation is already playing.
        animation?.let { controller.playAnimation(it, speed = animationSpeed) }
    }

    LaunchedEffect(controller, yaw) { controller.setModelYaw(yaw) }
    LaunchedEffect(controller, lightAzimuth, lightElevation, lightBrightness, lightSoftness) {
        controller.setLighting(
            azimuth = lightAzimuth,
            elevation = lightElevation,
            brightness = lightBrightness,
            softness = lightSoftness,
        )
    }

    // Shared with PetGazeTarget; it stays null until the first layout, so cursor events before
    // then are dropped.
    val boundsState = remember { mutableStateOf<Rect?>(null) }
    val sizeState = remember { mutableStateOf(IntSize.Zero) }
    val density = LocalDensity.current
    val safeAreaPx = with(density) { safeArea.toPx() }
    // Keyed on the measured size, so the camera distance is recomputed after every resize.
    LaunchedEffect(controller, sizeState.value, safeAreaPx) {
        controller.setCameraDistance(
            calculatePetCameraDistance(
                width = sizeState.value.width,
                height = sizeState.value.height,
                safeAreaPx = safeAreaPx,
            )
        )
    }
    // Turning gaze off disposes the previous effect, which unregisters its target.
    DisposableEffect(controller, gazeEnabled) {
        if (!gazeEnabled) {
            onDispose { }
        } else {
            val target = PetGazeTarget(controller, boundsState)
            PetGazeRouter.register(target)
            onDispose { PetGazeRouter.unregister(target) }
        }
    }

    PetPreview(
        controller = controller,
        modifier = modifier.onGloballyPositioned {
            boundsState.value = it.boundsInWindow()
            sizeState.value = it.size
        },
        // A null reaction means none.
        tapReaction = tapReaction ?: PetTapReaction.None,
        dragYaw = dragYaw,
    )
}

private const val PET_LEGACY_FRAME_SIZE = 44f
private const val PET_MODEL_FRAME_WIDTH = 32f
private const val PET_MODEL_FRAME_HEIGHT = 40f
private const val PET_WIDTH_RESERVE = 1.2f
private const val PET_HEIGHT_RESERVE = 1.05f
private const val PET_MIN_CAMERA_DISTANCE = 0.8f

fun calculatePetCameraDistance(
    width: Int,
    height: Int,
    safeAreaPx: Float,
): Float {
    // Guards the state before first layout, when the size is still zero.
    if (width <= 0 || height <= 0) return 1f

    // Non-finite safe areas are treated as no inset
    val safeAreaInset = if (safeAreaPx.isFinite()) safeAreaPx.coerceIn(0f, minOf(width, height) / 2f) else 0f
    val availableWidth = (width - safeAreaInset * 2f).coerceAtLeast(1f)
    val availableHeight = (height - safeAreaInset * 2f).coerceAtLeast(1f)
    val legacyDistance = width / PET_LEGACY_FRAME_SIZE
    val targetFitScale = PET_MODEL_FRAME_WIDTH * PET_WIDTH_RESERVE

    // Example: 440×440 with an 8 px inset leaves 424 px each way; legacy distance 10, width fit
    // 424/38.4 ≈ 11.04, height fit 424/42 ≈ 10.10, so the result is 10/10.10 ≈ 0.99, which is
    // above the 0.8 floor.
    return maxOf(
        PET_MIN_CAMERA_DISTANCE,
        legacyDistance / minOf(availableWidth / targetFitScale, availableHeight / (PET_MODEL_FRAME_HEIGHT * PET_HEIGHT_RESERVE)),
    )
}

/**
 * Defaults for PetModelView's lighting parameters, passed unchanged to setLighting.
 */
const val PET_DEFAULT_LIGHT_AZIMUTH = 20f
const val PET_DEFAULT_LIGHT_ELEVATION = 35f
const val PET_DEFAULT_LIGHT_BRIGHTNESS = 100f
const val PET_DEFAULT_LIGHT_SOFTNESS = 50f
