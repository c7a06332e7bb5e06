package com.prinetec.zalithlauncher.ui.activities

import android.content.Intent
import android.graphics.Rect
import android.os.SystemClock
import android.view.InsetsSource
import android.view.InsetsState
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.compose.ui.geometry.Offset
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.SurfaceView
import com.prinetec.zalithlauncher.ComposeSemantics
import com.prinetec.zalithlauncher.awaitMainLooper
import com.prinetec.zalithlauncher.findView
import com.prinetec.zalithlauncher.touch
import com.prinetec.zalithlauncher.game.standin.GameStandIn
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.path.PathManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.ShadowViewGroup
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [VMActivityTest.VisibleFrameShadowViewGroup::class])
class VMActivityTest {
    /**
     * Robolectric's views report the whole display as their visible frame; these (the window's
     * root among them) ask the window, as a device's do, so that the keyboard's insets show in it.
     */
    @Implements(ViewGroup::class)
    class VisibleFrameShadowViewGroup : ShadowViewGroup() {
        @Implementation
        override fun getWindowVisibleDisplayFrame(outRect: Rect) {
            ReflectionHelpers.callInstanceMethod<Unit>(realView.viewRootImpl, "getWindowVisibleDisplayFrame", ClassParameter.from(Rect::class.java, outRect))
        }
    }

    private val ui = ComposeSemantics()

    @After
    fun close() = ui.close()

    /** Presses at [from], moves to [to] and lifts, as a finger does. */
    private fun View.press(from: Offset, to: Offset = from) {
        val down = SystemClock.uptimeMillis()
        touch(down, MotionEvent.ACTION_DOWN, from)
        for (i in 1..10) touch(down, MotionEvent.ACTION_MOVE, from + (to - from) * (i / 10f))
        touch(down, MotionEvent.ACTION_UP, to)
        awaitMainLooper { true }
    }

    @Test
    fun theVersionRunsInTheGameWhoseFrameTheMagnifierShowsAndACrashExitOpensTheErrorScreen() {
        val app = RuntimeEnvironment.getApplication()
        PathManager.init(app)
        val versionDir = File(VersionsManager.versionsHome(), "Z").apply { mkdirs() }
        File(versionDir, "Z.json").writeText("{}")
        File(versionDir, "version_config.json").writeText(
            """{"serverIp":"mc.example.org:25570","jvmArgs":"-Dclubz=1  -Xss2m","ramAllocation":2048}"""
        )
        runBlocking { VersionsManager.refresh().join() }

        val intent = Intent(app, VMActivity::class.java).putExtra(VMActivity.EXTRA_VERSION_NAME, "Z")
        val activity = Robolectric.buildActivity(VMActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        awaitMainLooper { root.findView(SurfaceView::class.java) != null }
        val surfaceView = root.findView(SurfaceView::class.java)!!
        val holder = object : ShadowSurfaceView.FakeSurfaceHolder() {
            override fun getSurface() = Surface(SurfaceTexture(false))
        }
        shadowOf(surfaceView).fakeSurfaceHolder.callbacks.forEach { it.surfaceChanged(holder, 0, 800, 480) }

        // The ball shows the running game's frame rate and memory.
        awaitMainLooper {
            val texts = ui.texts()
            texts.any { it.startsWith("FPS: 60") } && texts.any { it.startsWith("MEM: ") }
        }

        // With the ball's menu open and the keyboard covering the game, the magnifier shows the
        // game's frame, and a drag across it moves its view.
        root.press(ui.find(ui.texts().first { it.startsWith("MEM: ") })!!.boundsInWindow.center)
        // The keyboard comes up over the lower two thirds of the window, as the window manager reports it.
        val insetsController = root.viewRootImpl.insetsController
        insetsController.onStateChanged(InsetsState(insetsController.state, true).apply {
            getOrCreateSource(InsetsSource.ID_IME, WindowInsets.Type.ime()).setFrame(0, root.height / 3, root.width, root.height).setVisible(true)
        })
        awaitMainLooper { activity.magnifierState.isVisible }
        val before = activity.magnifierState.sourceCenter
        // The window lies over the middle of the game's third of the screen; the ball covers its left top.
        root.press(Offset(root.width * 0.75f, root.height / 3f - 30), Offset(root.width * 0.6f, root.height / 3f - 60))
        // Dragged left and up, the view moves on to the right and down of the game's frame.
        val after = activity.magnifierState.sourceCenter
        assertTrue("$before -> $after", after.x > before.x && after.y > before.y)

        GameStandIn.quit(3)
        var started: Intent? = null
        awaitMainLooper { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(ErrorActivity::class.java.name, started!!.component?.className)
        assertEquals(3, started!!.getIntExtra(ErrorActivity.EXTRA_CODE, 0))
        val log = File(started!!.getStringExtra(ErrorActivity.EXTRA_LOG_PATH)!!).readLines()
        for (line in listOf(
            "arg: -Xmx2048M", "arg: -Dclubz=1", "arg: -Xss2m", "arg: --server", "arg: mc.example.org",
            "arg: --port", "arg: 25570", "window: 800x480", "exit code: 3"
        )) assertTrue("$line in $log", line in log)
        assertTrue(log.toString(), log.any { it.startsWith("env: MG_DIR_PATH=") })
        assertTrue(log.toString(), log.any { it.startsWith("env: POJAV_RENDERER=") })
        assertTrue(activity.isFinishing)
    }
}
