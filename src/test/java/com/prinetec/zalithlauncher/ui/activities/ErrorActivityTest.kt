package com.prinetec.zalithlauncher.ui.activities

import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import stubs.server.PasteServer
import stubs.server.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ErrorActivityTest {
    @After
    fun stop() {
        PasteServer.clear()
        StubServer.stop()
    }

    @Test
    fun theCrashScreenShowsTheExitAndUploadsItsLogForALink() {
        StubServer.start()
        PasteServer.serve()
        val app = RuntimeEnvironment.getApplication()
        val logFile = File(app.cacheDir, "game.log").apply { writeText("starting\nboom") }
        val intent = Intent(app, ErrorActivity::class.java)
            .putExtra(ErrorActivity.EXTRA_CODE, 1)
            .putExtra(ErrorActivity.EXTRA_LOG_PATH, logFile.absolutePath)
        val activity = Robolectric.buildActivity(ErrorActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        ComposeNodes.waitFor("the exit code") { "The game exited with code 1" in ComposeNodes.texts(root) }

        ComposeNodes.click(root, "Log")
        ComposeNodes.waitFor("the share menu") { "Upload log" in ComposeNodes.texts(root) }
        ComposeNodes.click(root, "Upload log")
        ComposeNodes.waitFor("the link") { "https://mclo.gs/stub1" in ComposeNodes.texts(root) }
        assertEquals(mapOf("stub1" to "starting\nboom"), PasteServer.kept)
    }
}
