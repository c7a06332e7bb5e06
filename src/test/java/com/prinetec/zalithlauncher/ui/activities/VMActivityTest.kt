package com.prinetec.zalithlauncher.ui.activities

import android.content.Intent
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.SurfaceView
import com.prinetec.zalithlauncher.ComposeSemantics
import com.prinetec.zalithlauncher.awaitMainLooper
import com.prinetec.zalithlauncher.findView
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSurfaceView
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VMActivityTest {
    private val ui = ComposeSemantics()

    @After
    fun close() = ui.close()

    @Test
    fun theVersionRunsInTheGameWithItsSettingsAndACrashExitOpensTheErrorScreen() {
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
