/*
 * Shows a pet drawn by a PetController inside a transparent TextureView, and turns taps and
 * horizontal drags into controller calls. A TextureLifecycle listener passes the view's surface to
 * the controller. The surface is attached again when the view rejoins a window or the lifecycle
 * resumes. It is detached on window detach, on ON_PAUSE, and when the effect is disposed.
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
import kotlin.math.PI

@Composable
fun PetPreview(
    controller: PetController,
    modifier: Modifier = Modifier,
    tapReaction: PetTapReaction = PetTapReaction.Squash,
    dragYaw: Boolean = true
) {
    // The view lives in state, so the effects below rerun once the factory creates it; it is null
    // until then.
    var textureView: TextureView? by remember { mutableStateOf<TextureView?>(null) }

    val tapModifier = if (tapReaction != PetTapReaction.None) {
        modifier.pointerInput(controller, tapReaction) {
            detectTapGestures(
                onTap = { offset ->
                    val w = size.width
                    val h = size.height
                    if (w > 0 && h > 0) {
                        // The tap is scaled to 0..1 of the pointer area, so a tap at (150, 300) in
                        // a 300x600 box becomes (0.5, 0.5); nothing reacts unless the callback
                        // reports a hit.
                        controller.hitTest(offset.x / w, offset.y / h) { hit ->
                            if (!hit) return@hitTest
                            when (tapReaction) {
                                // Nanoseconds divided by 1e9 give the tap time in seconds as a
                                // float.
                                PetTapReaction.Squash -> controller.squashTap(System.nanoTime() / 1_000_000_000f)
                                PetTapReaction.Interact -> controller.playInteract()
                                PetTapReaction.None -> {}
                            }
                        }
                    }
                }
            )
        }
    } else {
        modifier
    }

    val gestureModifier = if (dragYaw) {
        tapModifier.pointerInput(controller) {
            detectDragGestures { change, dragAmount ->
                change.consume()
                val w = size.width
                // A zero width would divide by zero. On a 1080 px view, a 540 px drag gives 0.5 ×
                // 2π = π, half a turn.
                if (w <= 0) return@detectDragGestures
                // A drag across the full width turns the pet one full revolution.
                controller.rotateYaw(dragAmount.x / w * 2f * PI.toFloat())
            }
        }
    } else {
        tapModifier
    }

    AndroidView(
        modifier = gestureModifier,
        factory = { ctx ->
            TextureView(ctx).also { v ->
                v.isOpaque = false
                // Setting this state recomposes, which starts both effects keyed on the view.
                textureView = v
            }
        }
    )

    DisposableEffect(controller, textureView) {
        // Before the factory runs there is no view, so disposal has nothing to undo.
        val v = textureView ?: return@DisposableEffect onDispose {}

        val listener = TextureLifecycle(controller)
        v.surfaceTextureListener = listener

        val attachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                val tv = v as? TextureView ?: return
                val st = tv.surfaceTexture ?: return
                // A surface that still exists when the view reattaches is handed back with the
                // view's current size.
                listener.ensureAttached(st, tv.width, tv.height)
            }

            override fun onViewDetachedFromWindow(v: View) {
                controller.detachSurface()
            }
        }
        v.addOnAttachStateChangeListener(attachListener)

        val st = v.surfaceTexture
        // Setting the listener does not report a surface that already exists, so one present now
        // is attached directly.
        if (st != null) listener.ensureAttached(st, v.width, v.height)

        onDispose {
            v.removeOnAttachStateChangeListener(attachListener)
            v.surfaceTextureListener = null
            controller.detachSurface()
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, controller, textureView) {
        val observer = LifecycleEventObserver { _, event ->
            val v = textureView ?: return@LifecycleEventObserver
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    val st = v.surfaceTexture ?: return@LifecycleEventObserver
                    // The listener installed by the effect above is reused; without one the cast
                    // gives null and nothing is attached.
                    val listener = v.surfaceTextureListener as? TextureLifecycle
                    listener?.ensureAttached(st, v.width, v.height)
                }
                Lifecycle.Event.ON_PAUSE -> controller.detachSurface()
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}
