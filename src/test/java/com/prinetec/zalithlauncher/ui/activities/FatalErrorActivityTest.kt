package com.prinetec.zalithlauncher.ui.activities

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
    @Test
    fun anUncaughtExceptionOpensTheFatalErrorScreenWithItsStackTrace() {
        val app = RuntimeEnvironment.getApplication()
        // The application's handler, as an exception no one caught reaches it.
        runCatching {
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("broken state"))
        }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(FatalErrorActivity::class.java.name, intent.component?.className)

        val activity = Robolectric.buildActivity(FatalErrorActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        ComposeNodes.waitFor("the exception") { "java.lang.IllegalStateException: broken state" in ComposeNodes.texts(root) }
        assertTrue("The launcher stopped" in ComposeNodes.texts(root))
    }
}
