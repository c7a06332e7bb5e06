/*
 * Tests PetPreview and PetScenePreview drawing into a TextureView, PetController's yaw handling,
 * and PetGazeRouter's choice of which target gets the cursor. show composes the content, finds the
 * TextureView, and sets a FrameSurface into the view's surface texture listener by reflection
 * before reporting the texture as available, so frames land in a bitmap the test can read. Because
 * FrameSurface throws on its first lock and opens its latch on the first posted frame, a passing
 * preview test shows that drawing went on after a failed lock. Yaw is read back through a callback
 * into a blocking queue.
 */
package com.prinetec.petlib

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.PI

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class PetPreviewTest {
    @Test
    fun previewShowsTheRenderedFrameAndKeepsTheYawADragSets() {
        // create may return null, and checkNotNull then fails the test at once.
        val controller = checkNotNull(PetController.create(ByteArray(64 * 64 * 4), ArmModel.Slim))
        val (view, surface) = show { PetPreview(controller, Modifier.size(200.dp)) }
        val activity = view.context as ComponentActivity

        // A horizontal drag past the touch slop; the drag reports what lies beyond the slop.
        val slop = ViewConfiguration.get(activity).scaledTouchSlop
        // Touches go to the decor view, so the view's position in the window is added to the local
        // coordinates.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + 20f
        val y = at[1] + 100f
        touch(activity, MotionEvent.ACTION_DOWN, x, y)
        touch(activity, MotionEvent.ACTION_MOVE, x + 50f, y)
        // Worked: the finger ends 120px from the down point; the yaw check below expects (120 −
        // slop) / width × 2π, so a drag the full width of the view would turn the model once.
        touch(activity, MotionEvent.ACTION_MOVE, x + 120f, y)
        touch(activity, MotionEvent.ACTION_UP, x + 120f, y)

        // Waits up to 100 × 20ms for a posted frame, idling the main looper after each wait that
        // finds none.
        repeat(100) { if (!surface.posted.await(20, TimeUnit.MILLISECONDS)) idle() }
        // A count of 0 means a frame was posted, even though the first lock threw.
        assertEquals(0L, surface.posted.count)
        // The stand-in renderer fills each frame with this one colour.
        assertEquals(0xFF5B8DEF.toInt(), surface.frame.getPixel(view.width / 2, view.height / 2))
        assertEquals((120f - slop) / view.width * 2f * PI.toFloat(), yawOf(controller), 1e-4f)
        controller.close()
    }

    @Test
    fun recenterTurnsTheShortWayBackToTheDefaultYaw() {
        // A null arm model and a default yaw of 0, which is where recenterYaw turns back to.
        val controller = checkNotNull(PetController.create(ByteArray(64 * 64 * 4), null, defaultYaw = 0f))
        controller.setModelYaw(7f)
        controller.recenterYaw()
        // 7 rad is 0.717 past a full turn, so the pet turns on to 2π rather than back through 7.
        assertEquals(2f * PI.toFloat(), yawOf(controller), 1e-4f)
        // Rotations add to the current yaw: 2π + 0.5 + 0.25.
        controller.rotateYaw(0.5f)
        controller.rotateYaw(0.25f)
        assertEquals(2f * PI.toFloat() + 0.75f, yawOf(controller), 1e-4f)
        controller.close()
    }

    @Test
    fun sceneFrameThatFindsNoBuffersIsCountedAndTheNextOneIsDrawn() {
        val controller = PetSceneController()
        // The scene preview gets the same FrameSurface, so its first frame meets the failed lock.
        val surface = show { PetScenePreview(controller, Modifier.size(200.dp)) }.second
        repeat(100) { if (!surface.posted.await(20, TimeUnit.MILLISECONDS)) idle() }
        assertEquals(0L, surface.posted.count)
        controller.close()
    }

    @Test
    fun gazeGoesToTheLastRegisteredTargetUntilItLeaves() {
        val cursors = mutableListOf<String>()
        // Each target records its name and the cursor's x; onGazeExpired records nothing, since
        // the test only checks which target got cursors.
        fun target(name: String) = object : PetGazeRouter.Target {
            override fun onCursor(x: Float, y: Float) { cursors += "$name $x" }
            override fun onGazeExpired() {}
        }
        val first = target("first")
        val second = target("second")
        PetGazeRouter.register(first)
        PetGazeRouter.register(second)
        // The stale owner leaving does not take the newer registration with it.
        PetGazeRouter.unregister(first)
        // second is still registered, so it receives x = 10.
        PetGazeRouter.onGenericMotionEvent(hover(10f))
        PetGazeRouter.unregister(second)
        // No target is registered now, so the hover at 20 reaches no one.
        PetGazeRouter.onGenericMotionEvent(hover(20f))
        // A finger is no mouse: its hover is not routed.
        PetGazeRouter.register(first)
        PetGazeRouter.onGenericMotionEvent(
            MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 30f, 0f, 0)
                .apply { source = android.view.InputDevice.SOURCE_TOUCHSCREEN }
        )
        PetGazeRouter.unregister(first)
        // Of the three hovers, only the first reached a target.
        assertEquals(listOf("second 10.0"), cursors)
    }

    /** Stands in for the surface the platform makes from a TextureView's texture, which a
     * TextureView never gets under Robolectric: frames are drawn into [frame]. Its first lock
     * finds no buffers, as a surface's may while it is resized. */
    private class FrameSurface(texture: SurfaceTexture, val frame: Bitmap) : Surface(texture) {
        /**
         * Reaches zero at the first unlockCanvasAndPost, that is, the first frame that was fully
         * drawn.
         */
        val posted = CountDownLatch(1)
        private var locks = 0
        /**
         * locks++ == 0 is true only on the first call, which throws; every later lock draws into
         * frame.
         */
        override fun lockCanvas(inOutDirty: Rect?): Canvas =
            if (locks++ == 0) throw Surface.OutOfResourcesException("no buffers") else Canvas(frame)
        override fun unlockCanvasAndPost(canvas: Canvas) = posted.countDown()
    }

    /** Shows [content], then does what the platform does once the texture is ready: the view's
     * listener gets it, and keeps a [FrameSurface] as the texture's surface. */
    private fun show(content: @Composable () -> Unit): Pair<TextureView, FrameSurface> {
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent(content = content)
        idle()
        val view = checkNotNull(findTexture(activity.window.decorView))
        // The bitmap has the view's laid-out size, so the center pixel the test reads lies inside
        // the drawn frame.
        val surface = FrameSurface(SurfaceTexture(0), Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))
        val listener = checkNotNull(view.surfaceTextureListener)
        // The listener's field named surface is set to the FrameSurface before availability is
        // reported; the posted-frame checks rely on drawing going through it.
        listener.javaClass.getDeclaredField("surface").apply { isAccessible = true }.set(listener, surface)
        listener.onSurfaceTextureAvailable(SurfaceTexture(0), view.width, view.height)
        return view to surface
    }

    private fun yawOf(controller: PetController): Float {
        // The callback's value is handed over through a queue; if none arrives within five
        // seconds, poll returns null and checkNotNull fails.
        val yaw = ArrayBlockingQueue<Float>(1)
        controller.getModelYaw { yaw.put(it) }
        return checkNotNull(yaw.poll(5, TimeUnit.SECONDS))
    }

    /**
     * Set on DOWN and reused by the MOVE and UP events of the same gesture, as one gesture's
     * events share a down time.
     */
    private var downTime = 0L

    private fun touch(activity: ComponentActivity, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        if (action == MotionEvent.ACTION_DOWN) downTime = now
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0))
        idle()
    }

    /**
     * Mouse source, the kind of hover that the gaze test expects the router to pass on.
     */
    private fun hover(x: Float) = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, x, 0f, 0)
        .apply { source = android.view.InputDevice.SOURCE_MOUSE }

    /**
     * Three 17ms steps of the main looper, advancing the paused clock by about three frames.
     */
    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17)) }

    /**
     * Depth-first: returns the first TextureView found, or null when the tree has none.
     */
    private fun findTexture(v: View): TextureView? = when (v) {
        is TextureView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findTexture(v.getChildAt(it)) }
        else -> null
    }
}
