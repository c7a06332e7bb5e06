/*
 * Starts ErrorActivity with an exit code and a log path, checks the exit message, then uploads the
 * log from the Log tab to a local paste stub and checks both the link shown and the text received.
 * The stub servers are started in the test, and stop clears them and closes ui.
 */
package com.prinetec.zalithlauncher.ui.activities

import android.content.Intent
import com.prinetec.zalithlauncher.ComposeSemantics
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
    private val ui = ComposeSemantics()

    /**
     * Runs after a failed test as well, so the stubs and ui are cleared before the next test.
     */
    @After
    fun stop() {
        PasteServer.clear()
        StubServer.stop()
        ui.close()
    }

    @Test
    fun theCrashScreenShowsTheExitAndUploadsItsLogForALink() {
        StubServer.start()
        PasteServer.serve()
        val app = RuntimeEnvironment.getApplication()
        // The stub must receive exactly this text, "starting\nboom".
        val logFile = File(app.cacheDir, "game.log").apply { writeText("starting\nboom") }
        val intent = Intent(app, ErrorActivity::class.java)
            .putExtra(ErrorActivity.EXTRA_CODE, 1)
            .putExtra(ErrorActivity.EXTRA_LOG_PATH, logFile.absolutePath)
        Robolectric.buildActivity(ErrorActivity::class.java, intent).setup()
        ui.waitUntil { ui.exists("The game exited with code 1") }

        ui.click("Log")
        ui.waitUntil { ui.exists("Upload log") }
        ui.click("Upload log")
        // The stub gives its first paste the id stub1, which appears in the link and keys the kept
        // text.
        ui.waitUntil { ui.exists("https://mclo.gs/stub1") }
        assertEquals(mapOf("stub1" to "starting\nboom"), PasteServer.kept)
    }
}
