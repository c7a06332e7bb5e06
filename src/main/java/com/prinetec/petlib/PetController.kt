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
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Frames requested sooner than this after the previous rendered frame are skipped.
 * 14_999_999 ns is just under 15 ms, about 66.7 frames per second.
 */
internal const val MIN_FRAME_INTERVAL_NANOS = 14_999_999L

/** Consecutive surface failures after which the surface is dropped and the frame loop stops. */
internal const val SURFACE_FAILURE_LIMIT = 10

internal const val TAG = "PetLib"

/** Wraps [angle] into [-π, π]. */
internal fun wrapPi(angle: Float): Float {
    val twoPi = Math.PI.toFloat() * 2
    // Kotlin's % keeps the dividend's sign, so a lies in (-2π, 2π). For example, 4.0 becomes 4.0 −
    // 6.283 = −2.283.
    val a = angle % twoPi
    return when {
        a > Math.PI.toFloat() -> a - twoPi
        a < -Math.PI.toFloat() -> a + twoPi
        else -> a
    }
}

/**
 * Owns a native pet renderer. Every native call runs on a private render
 * thread; frames are rendered into a Bitmap there and drawn onto the attached
 * [Surface], paced by the main thread's [Choreographer].
 */
class PetController(
    skin: ByteArray,
    arm: ArmModel?,
    private val defaultYaw: Float = 0.0f,
) : AutoCloseable {

    private val thread = HandlerThread("PetLibRender").apply { start() }
    private val handler = Handler(thread.looper)
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Created on the constructing thread. It is zeroed on the render thread by close, and post
     * skips its blocks once it is zero.
     */
    @Volatile
    private var ptr: Long = try {
        PetLibNative.nativeCreate(skin, ArmModel.codeOf(arm))
    } catch (e: Throwable) {
        // The render thread is already running; a failed create quits it before passing the error on.
        thread.quit()
        throw e
    }

    /** Draws each frame over whatever the surface held before. */
    private val overwritePaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC) }

    /**
     * Set by close on the caller's thread and read on the main and render threads, so writes must
     * be visible across all three.
     */
    @Volatile
    private var released = false

    /** The current target surface; null while detached. */
    private val surfaceRef = AtomicReference<Surface?>(null)

    /** The surface last attached; only touched on the render thread. */
    private var attachedSurface: Surface? = null

    /** True while a frame request is queued and not yet finished — drops extra vsync ticks. */
    private val frameInFlight = AtomicBoolean(false)

    /** Size the frames are rendered at. */
    private val widthHint = AtomicInteger(0)
    private val heightHint = AtomicInteger(0)
    private var lastRenderNanos = 0L

    /** Two bitmaps swapped after every rendered frame. */
    private var frontBuffer: FrameBuffer? = null
    private var backBuffer: FrameBuffer? = null

    /** Slow-frame warnings are rate-limited so a slow window can't spam logcat. */
    private var lastSlowLogNanos = 0L

    private var frameCallback: Choreographer.FrameCallback? = null

    /** The yaw last sent to the native side; [rotateYaw] continues from it. */
    @Volatile
    private var yawTarget = 0.0f

    /** Counts consecutive surface failures; reset on a good frame. */
    private var surfaceFailures = 0

    init {
        // Queues the native yaw write and sets yawTarget, so both start at defaultYaw.
        setModelYaw(defaultYaw)
    }

    /**
     * onError runs on the render thread, not the caller's.
     */
    fun setSkin(skin: ByteArray, arm: ArmModel?, onError: ((String) -> Unit)? = null) = post {
        val err = PetLibNative.nativeSetSkin(ptr, skin, ArmModel.codeOf(arm))
        if (err != null) {
            Log.w(TAG, "Skin rejected: $err")
            onError?.invoke(err)
        }
    }

    fun setCape(cape: ByteArray?, onError: ((String) -> Unit)? = null) = post {
        val err = PetLibNative.nativeSetCape(ptr, cape)
        if (err != null) {
            Log.w(TAG, "Cape rejected: $err")
            onError?.invoke(err)
        }
    }

    fun setLighting(azimuth: Float, elevation: Float, brightness: Float, softness: Float) = post {
        PetLibNative.nativeSetLighting(ptr, azimuth, elevation, brightness, softness)
    }

    fun setSuperSample(value: Float) = post { PetLibNative.nativeSetSuperSample(ptr, value) }

    fun setCameraDistance(distance: Float) = post { PetLibNative.nativeSetCameraDistance(ptr, distance) }

    fun setOuterLayer(enabled: Boolean) = post { PetLibNative.nativeSetOuterLayer(ptr, enabled) }

    fun setTau(gaze: Float, yaw: Float, anim: Float, recenter: Float) =
        post { PetLibNative.nativeSetTau(ptr, gaze, yaw, anim, recenter) }

    fun setHeadRange(x: Float, y: Float) = post { PetLibNative.nativeSetHeadRange(ptr, x, y) }

    fun setSquashDepth(depth: Float) = post { PetLibNative.nativeSetSquashDepth(ptr, depth) }

    fun squashTap(now: Float) = post { PetLibNative.nativeSquashTap(ptr, now) }

    fun playSwing(now: Float) = post { PetLibNative.nativePlaySwing(ptr, now) }

    fun playInteract() = post { PetLibNative.nativePlayInteract(ptr) }

    /** Hit-tests a point against the pet; [onResult] runs on the render thread. */
    fun hitTest(x: Float, y: Float, onResult: (Boolean) -> Unit) =
        post { onResult(PetLibNative.nativeHitTest(ptr, x, y)) }

    /** null disables gaze tracking. */
    fun setGaze(target: Pair<Float, Float>?) = post {
        if (target == null)
            // A disabled gaze still passes coordinates, but with the flag false.
            PetLibNative.nativeSetGaze(ptr, 0f, 0f, false)
        else
            PetLibNative.nativeSetGaze(ptr, target.first, target.second, true)
    }

    fun setModelYaw(yaw: Float) {
        yawTarget = yaw
        post { PetLibNative.nativeSetYaw(ptr, yaw) }
    }

    /** Added to the current [yawTarget] rather than read back from the native yaw,
     * so repeated nudges accumulate. */
    fun rotateYaw(delta: Float) = post {
        // Summed on the render thread, after any queued recenter has set [yawTarget]. For
        // example, yawTarget 1.0 with delta 0.5 sends 1.5.
        val yaw = yawTarget + delta
        yawTarget = yaw
        PetLibNative.nativeSetYaw(ptr, yaw)
    }

    /**
     * Turns the pet the shortest way back to [defaultYaw]: [wrapPi] is applied to the
     * delta from the current yaw, not to the yaw itself.
     * Runs on the render thread so the current read is ordered after any prior yaw write.
     */
    fun recenterYaw() = post {
        val cur = PetLibNative.nativeGetYaw(ptr)
        // Example: defaultYaw 0 and cur 7.0 give wrapPi(-7.0) = -0.717, so yaw = 6.283. That is the
        // same heading as 0, reached by turning 0.717 rather than 7.
        val yaw = wrapPi(defaultYaw - cur) + cur
        yawTarget = yaw
        PetLibNative.nativeSetYaw(ptr, yaw)
    }

    /** Current native yaw → [onResult] on the render thread. */
    fun getModelYaw(onResult: (Float) -> Unit) = post { onResult(PetLibNative.nativeGetYaw(ptr)) }

    fun playAnimation(animation: PetAnimation, speed: Float = 1f, headFollow: Boolean = true) = post {
        PetLibNative.nativePlayAnimation(ptr, animation.id, speed, headFollow)
    }

    fun stopAnimation() = post { PetLibNative.nativeStopAnimation(ptr) }

    /** Binds [surface] as the render target and starts the frame loop. */
    internal fun attachSurface(surface: Surface, width: Int, height: Int) = post {
        widthHint.set(width)
        heightHint.set(height)
        // Same surface still attached: only make sure the frame loop runs.
        if (attachedSurface === surface && surfaceRef.get() != null) {
            // Keeps lastRenderNanos and the failure count, since the surface did not change.
            startFrameLoop()
            return@post
        }
        surfaceRef.set(surface)
        attachedSurface = surface
        surfaceFailures = 0
        // Zero makes the next frame skip the interval check and use the neutral dt.
        lastRenderNanos = 0L
        startFrameLoop()
    }

    /** The surface resized; [width]/[height] are used from the next frame on. */
    internal fun updateSurfaceSize(width: Int, height: Int) {
        widthHint.set(width)
        heightHint.set(height)
    }

    /** Drops the render target and stops the frame loop; the native renderer stays alive. */
    internal fun detachSurface() = post {
        if (surfaceRef.getAndSet(null) != null) attachedSurface = null
        stopFrameLoop()
    }

    /** Stops the frame loop, then destroys the native renderer on the render thread behind any queued work. */
    override fun close() {
        if (released) return
        released = true
        // The frame callback belongs to the main thread's Choreographer, so it is removed there.
        mainHandler.post {
            frameCallback?.let { Choreographer.getInstance().removeFrameCallback(it) }
            frameCallback = null
        }
        handler.post {
            surfaceRef.set(null)
            attachedSurface = null
            // Blocks queued through post before close are skipped, because released is already
            // true. Frames already queued still render before this.
            PetLibNative.nativeDestroy(ptr)
            ptr = 0L
            backBuffer = null
            frontBuffer = null
        }
        // Lets the destroy and earlier messages run, then ends the thread. Later posts are
        // dropped.
        handler.looper.quitSafely()
    }

    /** Queue [block] onto the render thread, no-oping after close. */
    private fun post(block: () -> Unit) {
        if (released) return
        handler.post {
            // Rechecked here because close can run between queueing and execution.
            if (!released && ptr != 0L) block()
        }
    }

    /** On every vsync, queues one frame onto the render thread unless one is still pending. */
    private fun startFrameLoop() {
        mainHandler.post {
            // At most one callback is live, so repeated attaches don't stack loops.
            if (frameCallback != null || released) return@post
            val choreographer = Choreographer.getInstance()
            val callback = object : Choreographer.FrameCallback {
                override fun doFrame(frameTimeNanos: Long) {
                    // A callback that was replaced or cleared stops re-posting itself.
                    if (frameCallback !== this || released) return
                    if (frameInFlight.compareAndSet(false, true)) {
                        handler.post {
                            try {
                                renderOneFrame()
                            } finally {
                                // Cleared in finally so an exception can't block every later
                                // frame.
                                frameInFlight.set(false)
                            }
                        }
                    }
                    // Choreographer callbacks fire once, so each tick re-posts for the next vsync.
                    choreographer.postFrameCallback(this)
                }
            }
            frameCallback = callback
            choreographer.postFrameCallback(callback)
        }
    }

    private fun stopFrameLoop() {
        mainHandler.post {
            frameCallback?.let { Choreographer.getInstance().removeFrameCallback(it) }
            frameCallback = null
        }
    }

    private fun onSurfaceFailure(surface: Surface, cause: Exception? = null) {
        // The count is shared across surfaces. It is reset on a new attach and after each posted
        // frame.
        surfaceFailures += 1
        if (cause != null) Log.w(TAG, "Frame failed: $cause")
        // Only drop the surface this failure belongs to.
        if (surfaceFailures >= SURFACE_FAILURE_LIMIT && surfaceRef.compareAndSet(surface, null)) {
            attachedSurface = null
            stopFrameLoop()
            Log.w(TAG, "Surface unusable after $surfaceFailures consecutive failures; frame loop stopped")
        }
    }

    private fun renderOneFrame() {
        val surface = surfaceRef.get() ?: return
        val w = widthHint.get()
        val h = heightHint.get()
        // An unknown size skips without touching lastRenderNanos.
        if (w <= 0 || h <= 0) return
        // Ticks closer than the minimum interval are skipped; rendered frames advance by the real elapsed dt.
        val nowNanos = System.nanoTime()
        // A skipped tick leaves lastRenderNanos unchanged. At 60 Hz (16.7 ms) every tick renders;
        // at 120 Hz (8.3 ms) every other tick does.
        if (lastRenderNanos != 0L && nowNanos - lastRenderNanos < MIN_FRAME_INTERVAL_NANOS) return
        val dt = when {
            lastRenderNanos == 0L -> 1f / 60f // first frame after attach: neutral step
            else -> ((nowNanos - lastRenderNanos) / 1e9f).coerceIn(0.001f, 0.25f)
        }
        lastRenderNanos = nowNanos
        val canvas: Canvas? = try {
            // A null dirty rect locks the whole surface.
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
            onSurfaceFailure(surface)
            return
        }
        try {
            var buffer = backBuffer
            // Only the back buffer is checked. An old-size front buffer is replaced when it is
            // swapped back.
            if (buffer == null || buffer.bitmap.width != w
                || buffer.bitmap.height != h
            ) {
                val created = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                buffer = FrameBuffer(bitmap = created)
                backBuffer = buffer
            }
            PetLibNative.nativeRender(ptr, w, h, nowNanos / 1e9f, dt, buffer.bitmap)
            // The bitmap just rendered becomes front, and the next frame renders into the other
            // one.
            val previousFront = frontBuffer
            frontBuffer = buffer
            backBuffer = previousFront
            // SRC replaces pixels including alpha, so transparent areas clear the previous frame
            // instead of blending over it.
            canvas.drawBitmap(buffer.bitmap, 0f, 0f, overwritePaint)
            surface.unlockCanvasAndPost(canvas)
            surfaceFailures = 0
            // Covers render, draw and post. Frames over 100 ms are logged at most once every 3 s.
            val ms = (System.nanoTime() - nowNanos) / 1_000_000
            if (ms > 100L && nowNanos - lastSlowLogNanos > 3_000_000_000L) {
                lastSlowLogNanos = nowNanos
                Log.i(TAG, "Slow frame: ${ms}ms (surface ${w}x${h})")
            }
        } catch (e: IllegalArgumentException) {
            // Release the locked canvas so the surface isn't left locked.
            try { surface.unlockCanvasAndPost(canvas) } catch (suppressed: Exception) { e.addSuppressed(suppressed) }
            onSurfaceFailure(surface, e)
        } catch (e: IllegalStateException) {
            try { surface.unlockCanvasAndPost(canvas) } catch (suppressed: Exception) { e.addSuppressed(suppressed) }
            onSurfaceFailure(surface, e)
        }
    }

    private class FrameBuffer(val bitmap: Bitmap)

    companion object {
        /**
         * Creates a controller, or returns null if the native library is unavailable,
         * fails to initialize, or rejects the skin.
         */
        fun create(
            skin: ByteArray,
            arm: ArmModel?,
            defaultYaw: Float = 0.0f,
        ): PetController? {
            // Checked first so a missing library returns null instead of throwing from the
            // constructor.
            if (!PetLibNative.isAvailable()) {
                Log.w(TAG, "Native library unavailable, pet preview disabled", PetLibNative.loadError())
                return null
            }
            return try {
                PetController(skin, arm, defaultYaw)
            } catch (e: LinkageError) {
                Log.w(TAG, "Native initialization failed, pet preview disabled", e)
                null
            } catch (e: IllegalArgumentException) {
                Log.w(TAG, "Skin rejected on creation, pet preview disabled", e)
                null
            }
        }
    }
}
