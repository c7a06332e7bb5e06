package com.prinetec.petlib

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.view.Choreographer
import android.view.Surface
import com.prinetec.petlib.PetLibNative.nativeModelCreatePlayer
import com.prinetec.petlib.PetLibNative.nativeModelCreateProp
import com.prinetec.petlib.PetLibNative.nativeModelCreatePropWithSkin
import com.prinetec.petlib.PetLibNative.nativeModelDestroy
import com.prinetec.petlib.PetLibNative.nativeSceneAddModel
import com.prinetec.petlib.PetLibNative.nativeSceneClipIsPlaying
import com.prinetec.petlib.PetLibNative.nativeSceneClipPause
import com.prinetec.petlib.PetLibNative.nativeSceneClipPlay
import com.prinetec.petlib.PetLibNative.nativeSceneClipSetLoop
import com.prinetec.petlib.PetLibNative.nativeSceneClipSetSpeed
import com.prinetec.petlib.PetLibNative.nativeSceneClipSetWeight
import com.prinetec.petlib.PetLibNative.nativeSceneClipStop
import com.prinetec.petlib.PetLibNative.nativeSceneCreate
import com.prinetec.petlib.PetLibNative.nativeSceneDestroy
import com.prinetec.petlib.PetLibNative.nativeSceneHitTest
import com.prinetec.petlib.PetLibNative.nativeScenePlayInteract
import com.prinetec.petlib.PetLibNative.nativeSceneRemoveModel
import com.prinetec.petlib.PetLibNative.nativeSceneRender
import com.prinetec.petlib.PetLibNative.nativeSceneSetCamera
import com.prinetec.petlib.PetLibNative.nativeSceneSetCape
import com.prinetec.petlib.PetLibNative.nativeSceneSetGazeScene
import com.prinetec.petlib.PetLibNative.nativeSceneSetGazeScreen
import com.prinetec.petlib.PetLibNative.nativeSceneSetLighting
import com.prinetec.petlib.PetLibNative.nativeSceneSetOuterLayer
import com.prinetec.petlib.PetLibNative.nativeSceneSetPosition
import com.prinetec.petlib.PetLibNative.nativeSceneSetRotation
import com.prinetec.petlib.PetLibNative.nativeSceneSetScale
import com.prinetec.petlib.PetLibNative.nativeSceneSetSkin
import com.prinetec.petlib.PetLibNative.nativeSceneSetSuperSample
import com.prinetec.petlib.PetLibNative.nativeSceneSetTexture
import com.prinetec.petlib.PetLibNative.nativeSceneSquashTap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Owns a native pet scene and renders it onto an attached Surface from a
 * dedicated render thread. All native scene calls go through that thread.
 */
@Suppress("unused")
class PetSceneController : AutoCloseable {
    /**
     * Separate thread for rendering the pet scene: every native scene call and
     * every frame render runs here.
     */
    private val thread = HandlerThread("PetLibSceneRender").also { it.start() }

    /**
     * Handler object corresponding to [thread], used to queue work onto the [thread]
     * thread to ensure thread safety.
     * All operations that directly or indirectly call the native side will be executed
     * through this object, including adding or removing models, modifying model-bound
     * operations, animations, etc.
     */
    private val handler = Handler(thread.looper)

    /**
     * Handler object about main thread, used to start and stop the frame loop.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Native scene handle; 0 once released.
     */
    @Volatile private var ptr: Long

    /**
     * released is set before anything is queued. From here on post() drops new work and
     * already-queued post() blocks skip themselves; only the teardown block below still runs.
     */
    override fun close() {
        if (released) return
        released = true
        // Choreographer.getInstance() is per-thread, so the callback must be removed on the main
        // thread that registered it.
        mainHandler.post {
            frameCallback?.let { Choreographer.getInstance().removeFrameCallback(it) }
            frameCallback = null
        }
        // Destruction runs on the render thread so it cannot overlap a native call or a frame in
        // progress. quitSafely still delivers this already-posted block before the looper stops.
        handler.post {
            surfaceRef.set(null)
            attachedSurface = null
            nativeSceneDestroy(ptr)
            ptr = 0L
            backBuffer = null
            frontBuffer = null
        }
        handler.looper.quitSafely()
    }

    init {
        ptr = nativeSceneCreate()
    }

    /**
     * models add, update and remove
     */
    /**
     * Adds a player model with the given skin and arm model; [onAdded] receives the
     * scene instance id. Throws if the model can't be built.
     */
    fun addPlayer(
        skin: ByteArray,
        arm: ArmModel?,
        onAdded: ((Int) -> Unit)? = null,
        onError: ((String) -> Unit)? = null,
    ) {
        val model = nativeModelCreatePlayer(skin, ArmModel.codeOf(arm))
        // require throws IllegalArgumentException on the caller's thread, before anything is
        // queued.
        require(model != 0L) { "Failed to create player model." }
        addModel(model, onAdded, onError)
    }

    /**
     * Adds a prop model built from a glb blob; [onAdded] receives the scene instance id.
     * Throws if the model can't be built.
     */
    fun addProp(
        glb: ByteArray,
        onAdded: ((Int) -> Unit)? = null,
        onError: ((String) -> Unit)? = null,
    ) {
        val model = nativeModelCreateProp(glb)
        require(model != 0L) { "Failed to create prop model." }
        addModel(model, onAdded, onError)
    }
    /**
     * Adds a prop model built from a glb blob together with a player skin;
     * [onAdded] receives the scene instance id. Throws if the model can't be built.
     */
    fun addPropWithSkin(
        glb: ByteArray,
        skin: ByteArray,
        arm: ArmModel?,
        onAdded: ((Int) -> Unit)? = null,
        onError: ((String) -> Unit)? = null,
    ) {
        val model = nativeModelCreatePropWithSkin(
            glb,
            skin,
            ArmModel.codeOf(arm),
        )
        require(model != 0L) { "Failed to create prop model." }
        addModel(model, onAdded, onError)
    }

    /** Removes an instance by id. */
    fun remove(instance: Int) = post { nativeSceneRemoveModel(ptr, instance) }

    private fun addModel(model: Long, onAdded: ((Int) -> Unit)?, onError: ((String) -> Unit)?) {
        // The model handle is not yet owned by the scene, so it is destroyed here before throwing
        // to avoid leaking it.
        if (released || ptr == 0L) {
            nativeModelDestroy(model)
            throw IllegalStateException("Controller is released.")
        }
        handler.post {
            // close() may run between the post and this block. The model is then destroyed instead
            // of being added to a scene that is gone.
            if (released || ptr == 0L) {
                nativeModelDestroy(model)
                return@post
            }
            val id = nativeSceneAddModel(ptr, model)
            // A negative id means the scene did not take the model, so the handle is still ours to
            // destroy. On success the scene owns it.
            if (id < 0) {
                nativeModelDestroy(model)
                Log.w(TAG, "Scene rejected model: handle invalid")
                onError?.invoke("Scene handle is invalid.")
            } else onAdded?.invoke(id)
        }
    }

    /**
     * Camera, lighting and render quality
     */
    /**
     * Replaces the camera (orbit target, azimuth, elevation, distance and projection mode).
     */
    fun setCamera(camera: PetCamera) {
        // The mirror is updated synchronously on the caller's thread. A rotateCameraAzimuth that
        // follows therefore builds on this camera even before the render thread has applied it.
        cameraMirror = camera
        post {
            // Projection mode code: 0 = orthographic (zoom), 1 = perspective (fov)
            val (mode, value) = when (val m = camera.mode) {
                is PetCameraMode.Perspective -> 1 to m.fov
                is PetCameraMode.Ortho -> 0 to m.zoom
            }
            nativeSceneSetCamera(
                ptr,
                camera.target.first, camera.target.second, camera.target.third,
                camera.azimuth,
                camera.elevation,
                camera.distance,
                mode,
                value,
            )
        }
    }

    /**
     * Adjusts the camera azimuth by [deltaDegrees].
     */
    fun rotateCameraAzimuth(deltaDegrees: Float) {
        val current = cameraMirror
        setCamera(current.copy(azimuth = current.azimuth + deltaDegrees))
    }

    /** The last camera set via [setCamera]. */
    @Volatile
    private var cameraMirror: PetCamera = PetCamera()

    /**
     * Sets the scene's lighting parameters: light direction ([azimuth], [elevation])
     * with [brightness] and shadow [softness].
     */
    fun setLighting(
        azimuth: Float,
        elevation: Float,
        brightness: Float,
        softness: Float,
    ) = post { nativeSceneSetLighting(ptr, azimuth, elevation, brightness, softness) }

    /** Framebuffer supersample ratio. */
    fun setSuperSample(value: Float) = post { nativeSceneSetSuperSample(ptr, value) }

    /**
     * Skin, cape and texture
     */
    /**
     * Swaps the skin on one model instance. [onError] receives a backend rejection reason.
     */
    fun setSkin(
        instance: Int,
        skin: ByteArray,
        arm: ArmModel?,
        onError: ((String) -> Unit)? = null,
    ) = post {
        nativeSceneSetSkin(ptr, instance, skin, ArmModel.codeOf(arm))?.let {
            Log.w(TAG, "Skin rejected: $it")
            onError?.invoke(it)
        }
    }

    /**
     * Swaps the cape on one player instance. [onError] receives a backend rejection reason.
     */
    fun setCape(
        instance: Int,
        cape: ByteArray?,
        onError: ((String) -> Unit)? = null,
    ) = post {
        nativeSceneSetCape(ptr, instance, cape)?.let {
            Log.w(TAG, "Cape rejected: $it")
            onError?.invoke(it)
        }
    }

    /**
     * Replaces one named material's texture of an instance.
     * [onError] receives a backend rejection reason.
     */
    fun setTexture(
        instance: Int,
        material: String,
        texture: ByteArray,
        onError: ((String) -> Unit)? = null,
    ) = post {
        nativeSceneSetTexture(ptr, instance, material, texture)?.let {
            Log.w(TAG, "Texture rejected: $it")
            onError?.invoke(it)
        }
    }

    /**
     * instance update properties
     */
    /**
     * Moves an instance to the position [x]/[y]/[z].
     */
    fun setPosition(instance: Int, x: Float, y: Float, z: Float) =
        post { nativeSceneSetPosition(ptr, instance, x, y, z) }

    /**
     * Sets an instance's rotation ([pitch], [yaw], [roll]).
     */
    fun setRotation(instance: Int, pitch: Float, yaw: Float, roll: Float) =
        post { nativeSceneSetRotation(ptr, instance, pitch, yaw, roll) }

    /** Sets an instance's scale factor. */
    fun setScale(instance: Int, scale: Float) =
        post { nativeSceneSetScale(ptr, instance, scale) }

    /** Toggles a player's outer layer on one instance. */
    fun setOuterLayer(instance: Int, enabled: Boolean) =
        post { nativeSceneSetOuterLayer(ptr, instance, enabled) }

    /** Points an instance's gaze at a screen position, or clears the gaze when [target] is null. */
    fun setGazeScreen(instance: Int, target: Pair<Float, Float>?) =
        post {
            // Clearing passes zero coordinates with the flag false.
            if (target == null) nativeSceneSetGazeScreen(ptr, instance, 0f, 0f, false)
            else nativeSceneSetGazeScreen(
                ptr,
                instance,
                target.first,
                target.second,
                true
            )
        }

    /** Points an instance's gaze at a scene position, or clears the gaze when [target] is null. */
    fun setGazeScene(instance: Int, target: Triple<Float, Float, Float> ?) =
        post {
            if (target == null) nativeSceneSetGazeScene(ptr, instance, 0f, 0f, 0f, false)
            else nativeSceneSetGazeScene(
                ptr,
                instance,
                target.first,
                target.second,
                target.third,
                true
            )
        }

    /**
     * Plays the named animation [clip] on an instance at [speed].
     * [onError] is invoked with a backend rejection reason.
     */
    fun playClip(instance: Int, clip: String, speed: Float = 1f, onError: ((String) -> Unit)? = null) =
        post {
            nativeSceneClipPlay(ptr, instance, clip, speed)?.let {
                Log.w(TAG, "Clip rejected: $it")
                onError?.invoke(it)
            }
        }
    /**
     * Pauses the named animation [clip] on an instance.
     * [onError] is invoked with a backend rejection reason.
     */
    fun pauseClip(instance: Int, clip: String, onError: ((String) -> Unit)? = null) =
        post {
            nativeSceneClipPause(ptr, instance, clip)?.let {
                Log.w(TAG, "Clip rejected: $it")
                onError?.invoke(it)
            }
        }

    /**
     * Stops the named animation [clip] on an instance.
     * [onError] is invoked with a backend rejection reason.
     */
    fun stopClip(instance: Int, clip: String, onError: ((String) -> Unit)? = null) =
        post {
            nativeSceneClipStop(ptr, instance, clip)?.let {
                Log.w(TAG, "Clip rejected: $it")
                onError?.invoke(it)
            }
        }

    /** Sets clip [clip]'s speed. */
    fun setClipSpeed(instance: Int, clip: String, speed: Float, onError: ((String) -> Unit)? = null) =
        post {
            nativeSceneClipSetSpeed(ptr, instance, clip, speed)?.let {
                Log.w(TAG, "Clip rejected: $it")
                onError?.invoke(it)
            }
        }

    /**
     * Sets clip [clip]'s loop flag.
     * [onError] is invoked with a backend rejection reason.
     */
    fun setClipLoop(instance: Int, clip: String, loop: Boolean, onError: ((String) -> Unit)? = null) =
        post {
            nativeSceneClipSetLoop(ptr, instance, clip, loop)?.let {
                Log.w(TAG, "Clip rejected: $it")
                onError?.invoke(it)
            }
        }
    /**
     * Sets clip [clip]'s blend weight.
     * [onError] is invoked with a backend rejection reason.
     */
    fun setClipWeight(instance: Int, clip: String, weight:Float, onError: ((String) -> Unit)? = null) =
        post {
            nativeSceneClipSetWeight(ptr, instance, clip, weight)?.let {
                Log.w(TAG, "Clip rejected: $it")
                onError?.invoke(it)
            }
        }
    /**
     * Reports (via [onResult]) whether clip [clip] is currently playing on an instance.
     * [onResult] is invoked on the render thread.
     */
    fun isClipPlaying(instance: Int, clip: String, onResult: (Boolean) -> Unit) =
        post {
            // The callback runs on the render thread, so callers must switch threads before
            // touching views.
            onResult(nativeSceneClipIsPlaying(ptr, instance, clip))
        }

    /**
     * Starts a squash tap on an instance at time [now].
     */
    fun squashTap(instance: Int, now: Float) =
        post { nativeSceneSquashTap(ptr, instance, now) }

    /** Plays the interact animation on an instance. */
    fun playInteract(instance: Int) =
        post { nativeScenePlayInteract(ptr, instance) }

    /**
     * Picks the instance under a surface-relative touch point. [onResult] receives
     * the instance id, or `null` when nothing is hit.
     * [onResult] is invoked on the render thread.
     */
    fun hitTest(x: Float, y: Float, onResult: (Int?) -> Unit) =
        post {
            val id = nativeSceneHitTest(ptr, x, y)
            // A negative native id means no instance is under the point.
            onResult(if (id < 0) null else id)
        }

    /**
     * Underlying Android Surface
     */
    /**
     * The surface currently being drawn to, or `null`.
     */
    private val surfaceRef = AtomicReference<Surface?>(null)
    /** Render-thread-only: the surface instance last set by the internal surface callbacks. */
    private var attachedSurface: Surface? = null

    /** Consecutive frame failures on [surfaceRef]'s surface (reset on a posted frame). */
    private var surfaceFailures = 0

    /** One ARGB frame bitmap. */
    private class FrameBuffer(val bitmap: Bitmap)

    /**
     * Two ping-pong ARGB bitmaps: the native side renders into the back buffer, which then becomes the front.
     */
    private var backBuffer: FrameBuffer? = null
    private var frontBuffer: FrameBuffer? = null

    /**
     * Starts at 0, so the first slow frame is always logged.
     */
    private var lastSlowLogNanos = 0L

    /** Copy-mode paint for the blit: overwrites alpha instead of blending. */
    private val overwritePaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC) }

    /**
     * Both hints are atomic because updateSurfaceSize writes them from the caller's thread while
     * the render thread reads them.
     */
    private val widthHint = AtomicInteger(0)
    private val heightHint = AtomicInteger(0)
    @Volatile
    private var released = false
    private val frameInFlight = AtomicBoolean(false)
    /** The active per-frame callback; non-null while a frame loop is running. main-thread-only. */
    private var frameCallback: Choreographer.FrameCallback? = null
    /**
     * Surface callback: sets the current surface, stores its size, and starts the frame loop.
     * Runs on the render thread.
     */
    internal fun attachSurface(surface: Surface, width: Int, height: Int) = post {
        widthHint.set(width)
        heightHint.set(height)
        // Re-attaching the same live surface keeps the failure count and the throttle timestamp as
        // they are.
        if (attachedSurface == surface && surfaceRef.get() != null) {
            // Same surface already attached: only make sure the frame loop runs.
            startFrameLoop()
        } else {
            surfaceRef.set(surface)
            attachedSurface = surface
            surfaceFailures = 0
            // Reset the render throttle so the first frame draws immediately.
            lastRenderNanos = 0L
            startFrameLoop()
        }
    }

    /** Surface changed size: store it for the frame loop. */
    internal fun updateSurfaceSize(width: Int, height: Int) {
        // Width and height are set separately, so one frame may read a new width with an old
        // height. A bitmap of that mixed size is then created and replaced on the next frame.
        widthHint.set(width)
        heightHint.set(height)
    }

    /**
     * Surface destroyed: clears the surface and stops the frame loop. Runs on the render thread.
     */
    internal fun detachSurface() = post {
        // attachedSurface is cleared only when a surface was actually attached. The frame loop is
        // stopped either way.
        if (surfaceRef.getAndSet(null) != null) attachedSurface = null
        stopFrameLoop()
    }

    /** Queues [block] onto the render thread (no-op once released). */
    private fun post(block: () -> Unit) {
        if (released) return
        // released and ptr are checked again on the render thread, because close() may have run
        // after the outer check.
        handler.post { if (!released && ptr != 0L) block() }
    }

    /**
     * Starts the per-frame Choreographer callback: each display frame schedules a render.
     * Main-thread-only (removal is main-thread-only too).
     */
    private fun startFrameLoop() {
        // The flag check runs on the main thread, so concurrent start requests still create only
        // one callback.
        mainHandler.post {
            if (frameCallback != null || released) return@post
            val choreographer = Choreographer.getInstance()
            val cb = object : Choreographer.FrameCallback {
                override fun doFrame(frameTimeNanos: Long) {
                    // The identity check stops a callback that was replaced or removed by
                    // stopFrameLoop from running or re-posting itself, so a stop followed by a
                    // start never leaves two loops alive.
                    if (frameCallback !== this || released) return
                    // At most one render is queued on the render thread at a time. If the previous
                    // frame is still running, this vsync is skipped instead of piling up posts
                    // behind slow renders.
                    if (frameInFlight.compareAndSet(false, true)) {
                        handler.post {
                            try {
                                renderOneFrame()
                            } finally {
                                frameInFlight.set(false)
                            }
                        }
                    }
                    // Choreographer callbacks fire once, so the loop re-posts itself every display
                    // frame, including frames where no render was queued.
                    choreographer.postFrameCallback(this)
                }
            }
            frameCallback = cb
            choreographer.postFrameCallback(cb)
        }
    }

    /** Removes the per-frame callback and clears it. main-thread-only. */
    private fun stopFrameLoop() {
        mainHandler.post {
            frameCallback?.let { Choreographer.getInstance().removeFrameCallback(it) }
            frameCallback = null
        }
    }

    /** Counts a failed frame; after 10 in a row the surface is dropped and the frame loop stopped. */
    private fun onSurfaceFailure(surface: Surface, cause: Exception? = null) {
        surfaceFailures++
        if (cause != null) Log.w(TAG, "Frame failed: $cause")
        // compareAndSet drops the surface only if it is still the one that failed. If
        // attachSurface installed a new surface in the meantime, the new one is kept and the loop
        // keeps running.
        if (surfaceFailures >= SURFACE_FAILURE_LIMIT && surfaceRef.compareAndSet(surface, null)) {
            attachedSurface = null
            stopFrameLoop()
            Log.w(TAG, "Surface unusable after $surfaceFailures consecutive failures; frame loop stopped")
        }
    }

    /**
     * Timestamp ([System.nanoTime]) of the previous render. 0 before the first.
     */
    private var lastRenderNanos = 0L

    /**
     * Renders one frame: simulate + draw into the back buffer, then swap it onto the Surface.
     * Called on [handler] under [frameInFlight].
     */
    private fun renderOneFrame() {
        // Skipping here leaves lastRenderNanos untouched, so the next real frame's dt includes the
        // time spent without a surface, capped at 0.25 s.
        val surface = surfaceRef.get() ?: return
        val w = widthHint.get()
        val h = heightHint.get()
        // A zero-size surface skips the frame before the throttle, so no time is consumed.
        if (w <= 0 || h <= 0) return
        val now = System.nanoTime()
        // Throttle to one render per 15 ms, about 66 fps at most. On a 120 Hz display (8.3 ms per
        // vsync) roughly every other callback returns here; at 60 Hz (16.7 ms) none do. The first
        // frame after an attach (lastRenderNanos == 0) is never throttled.
        if (lastRenderNanos != 0L && now - lastRenderNanos < MIN_FRAME_INTERVAL_NANOS) return
        // dt is in seconds: 1/60 for the first frame, otherwise the real gap clamped to
        // 0.001..0.25. A 2 s stall therefore advances the simulation by only 0.25 s, and a 20 ms
        // gap gives 0.02.
        val dt = if (lastRenderNanos == 0L) 1f / 60f
        else ((now - lastRenderNanos) / 1_000_000_000f).coerceIn(0.001f, 0.25f)
        lastRenderNanos = now

        val canvas: Canvas? = try {
            // A null dirty rect locks the whole surface. The bitmap is drawn at 0,0 over its full
            // extent.
            surface.lockCanvas(null)
        } catch (e: IllegalStateException) {
            onSurfaceFailure(surface, e)
            return
        } catch (e: IllegalArgumentException) {
            onSurfaceFailure(surface, e)
            return
        } catch (e: Surface.OutOfResourcesException) {
            onSurfaceFailure(surface, e)
            return
        }
        if (canvas == null) {
            // A null canvas counts as a failure without a cause.
            onSurfaceFailure(surface)
            return
        }
        // The failure count is reset only after the frame has been posted.

        try {
            // The back bitmap is reused only when its size matches the current hint. After a
            // resize, or when the swap leaves the previous front (possibly null) as the back, a
            // fresh w x h ARGB_8888 bitmap is allocated.
            val back = backBuffer?.takeIf { it.bitmap.width == w && it.bitmap.height == h }
                ?: FrameBuffer(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)).also { backBuffer = it }
            nativeSceneRender(ptr, w, h, dt, back.bitmap)
            // swap: just rendered back becomes the front-contents drawn this frame
            val prevFront = frontBuffer
            frontBuffer = back
            backBuffer = prevFront
            // SRC copies the bitmap's alpha straight to the surface. Transparent pixels of the pet
            // therefore clear what was there instead of blending over the previous frame.
            canvas.drawBitmap(back.bitmap, 0f, 0f, overwritePaint)
            surface.unlockCanvasAndPost(canvas)
        } catch (e: IllegalArgumentException) {
            try {
                // The canvas locked above must be unlocked even when rendering failed, or the
                // surface stays locked and every later lockCanvas fails.
                surface.unlockCanvasAndPost(canvas)
            } catch (suppressed: Exception) {
                e.addSuppressed(suppressed)
            }
            onSurfaceFailure(surface, e)
            return
        } catch (e: IllegalStateException) {
            // surface state invalid, same as on lock
            try {
                surface.unlockCanvasAndPost(canvas)
            } catch (suppressed: Exception) {
                e.addSuppressed(suppressed)
            }
            onSurfaceFailure(surface, e)
            return
        }
        // Reached only after unlockCanvasAndPost succeeded. Any failure path returns earlier, so
        // failures must be consecutive to reach the limit of 10.
        surfaceFailures = 0
        val elapsed = System.nanoTime() - now
        val ms = elapsed / 1_000_000
        // Frames over 100 ms are logged at most once every 3 s, so a persistently slow device does
        // not flood the log.
        if (ms > 100 && now - lastSlowLogNanos > 3_000_000_000L) {
            lastSlowLogNanos = now
            Log.i(TAG, "Slow frame: ${ms}ms (surface ${w}x$h)")
        }
    }
}
