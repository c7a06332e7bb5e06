/*
 * Hosts a transparent TextureView in Compose and connects it to a PetSceneController. Taps are
 * turned into 0..1 view-relative coordinates for hitTest, whose callback reacts on the hit
 * instance, and horizontal drags rotate the camera azimuth. The factory stores the view in Compose
 * state, which restarts the effects that install a SceneTextureLifecycle listener. Window attach
 * and detach, lifecycle resume and pause, and disposal then attach or detach the controller's
 * surface.
 */
package com.prinetec.petlib

import android.view.TextureView
import android.view.View
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

/**
 * 渲染并驱动 [controller]；点击桌宠区域默认轻弹，拖移默认旋转相机方位角，可关或换 [tapReaction]。
 */
@Composable
fun PetScenePreview(
    controller: PetSceneController,
    modifier: Modifier = Modifier,
    tapReaction: PetTapReaction = PetTapReaction.Squash,
    dragOrbit: Boolean = true,
) {
    // Keying pointerInput on controller and tapReaction restarts the detector when either changes;
    // with None, no tap handler is installed.
    val tapModifier = if (tapReaction != PetTapReaction.None) {
        Modifier.pointerInput(controller, tapReaction) {
            detectTapGestures { offset ->
                if (size.width <= 0 || size.height <= 0) return@detectTapGestures
                controller.hitTest(
                    offset.x / size.width,
                    offset.y / size.height,
                ) { instance ->
                    if (instance == null) return@hitTest
                    when (tapReaction) {
                        PetTapReaction.Squash ->
                            controller.squashTap(instance, System.nanoTime() / 1_000_000_000f)
                        PetTapReaction.Interact ->
                            controller.playInteract(instance)
                        // Not reached, because this detector exists only when tapReaction is not
                        // None.
                        PetTapReaction.None -> Unit
                    }
                }
            }
        }
    } else {
        Modifier
    }

    val gestureModifier = if (dragOrbit) {
        tapModifier.then(
            Modifier.pointerInput(controller) {
                detectDragGestures { change, dragAmount ->
                    change.consume()
                    if (size.width <= 0) return@detectDragGestures
                    // A drag across the full width turns the azimuth by 180; for example, 100 px
                    // on a 400 px view passes 45.
                    controller.rotateCameraAzimuth(dragAmount.x / size.width * 180f)
                }
            },
        )
    } else {
        tapModifier
    }

    // This is state, so setting it from the factory recomposes and reruns the effects keyed on
    // textureView.
    var textureView by remember { mutableStateOf<TextureView?>(null) }

    AndroidView(
        modifier = modifier.then(gestureModifier),
        factory = { context ->
            TextureView(context).apply {
                isOpaque = false
                textureView = this
            }
        },
    )

    DisposableEffect(controller, textureView) {
        // Until the factory has run, the effect does nothing and waits to be rerun with the view.
        val view = textureView ?: return@DisposableEffect onDispose {}
        val listener = SceneTextureLifecycle(controller)
        view.surfaceTextureListener = listener
        val observer = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                val tv = v as? TextureView ?: return
                tv.surfaceTexture?.let { st ->
                    listener.ensureAttached(st, tv.width, tv.height)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                controller.detachSurface()
            }
        }
        view.addOnAttachStateChangeListener(observer)
        // The surface may already exist when the effect restarts, for example with a new
        // controller, so it is attached directly.
        view.surfaceTexture?.let { st ->
            listener.ensureAttached(st, view.width, view.height)
        }
        onDispose {
            view.removeOnAttachStateChangeListener(observer)
            // Clearing the listener keeps a replaced controller from getting later surface
            // callbacks, so the listener detaches and releases its wrapped Surface here.
            view.surfaceTextureListener = null
            // If no surface texture is present, the controller is still detached.
            view.surfaceTexture?.let { listener.onSurfaceTextureDestroyed(it) } ?: controller.detachSurface()
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, controller, textureView) {
        val observer = LifecycleEventObserver { _, event ->
            val view = textureView ?: return@LifecycleEventObserver
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    // The listener is cast as SceneTextureLifecycle, so reattaching is skipped
                    // once disposal has cleared it.
                    view.surfaceTexture?.let { st ->
                        (view.surfaceTextureListener as? SceneTextureLifecycle)?.ensureAttached(
                            st,
                            view.width,
                            view.height,
                        )
                    }
                }
                // Resume reattaches the surface only if the texture survived the pause.
                Lifecycle.Event.ON_PAUSE -> controller.detachSurface()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}
