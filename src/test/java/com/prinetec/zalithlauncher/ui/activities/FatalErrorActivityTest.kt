/*
 * Hands an exception to the default uncaught exception handler, checks that the handler starts
 * FatalErrorActivity, then launches that intent and checks the screen shows the exception's text
 * and the title.
 */
package com.prinetec.zalithlauncher.ui.activities

import com.prinetec.zalithlauncher.ComposeSemantics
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

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FatalErrorActivityTest {
    private val ui = ComposeSemantics()

    @After
    fun close() = ui.close()

    @Test
    fun anUncaughtExceptionOpensTheFatalErrorScreenWithItsStackTrace() {
        val app = RuntimeEnvironment.getApplication()
        // The application's handler, as an exception no one caught reaches it.
        runCatching {
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("broken state"))
        }
        // Robolectric records the started intent without starting it, so it is launched by hand
        // below.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(FatalErrorActivity::class.java.name, intent.component?.className)

        Robolectric.buildActivity(FatalErrorActivity::class.java, intent).setup()
        // The text shown is the exception's toString: class name, a colon, then the message.
        ui.waitUntil { ui.exists("java.lang.IllegalStateException: broken state") }
        assertTrue(ui.exists("The launcher stopped"))
    }
}
