/*
 * Checks that the main guide runs only once. The test creates a version folder and rescans it,
 * then composes the home grid inside MainGuideHost. The step field records LocalGuideStep each
 * time the content composes. Taps on the scrim must move the guide from a welcome step to
 * MainVersionGuideKey and then to no step, and must set MiscSettings.mainVersionGuideShown. A
 * fresh activity must then compose with no step. Both start and tapBlank end by idling, so each
 * assertion reads a settled composition.
 */
package com.prinetec.zalithlauncher.ui.guide

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import com.prinetec.cardgrid.state.rememberCardGridState
import com.prinetec.guide.GuideHub
import com.prinetec.guide.GuideKey
import com.prinetec.guide.LocalGuideStep
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.setting.MiscSettings
import com.prinetec.zalithlauncher.ui.screens.content.home.HomeGrid
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainGuideTest {
    /**
     * Kept so that start and tearDown can take the earlier activity through pause, stop and
     * destroy before another one is built.
     */
    private var activity: ActivityController<ComponentActivity>? = null
    /**
     * The last guide step the content composed with, where null means no step. start clears it, so
     * a value left from the previous activity cannot pass an assertion if the new content never
     * composes.
     */
    private var step: GuideKey? = null
    private val looper get() = shadowOf(Looper.getMainLooper())

    @After
    fun tearDown() {
        activity?.pause()?.stop()?.destroy()
        GuideHub.reset()
    }

    /** The home grid under the main guide host, as the main activity holds it. */
    private fun start(): View {
        // A second call tears down the running activity first, which is how the test restarts the
        // screen.
        activity?.pause()?.stop()?.destroy()
        step = null
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity = controller
        controller.get().setContent {
            MaterialTheme {
                MainGuideHost {
                    // Read inside the host's content, so it is the step the host provides to its
                    // children.
                    step = LocalGuideStep.current
                    HomeGrid(rememberCardGridState(), isVisible = true)
                }
            }
        }
        idle()
        // The first child of the content frame is the Compose view, so touches dispatched to it
        // reach the composed tree.
        return controller.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    }

    /**
     * Advances the paused main looper by 100 ms, 30 times, for 3 s of virtual time. A 20 ms real
     * sleep after each step gives off-thread work time to post its results.
     */
    private fun idle() = repeat(30) {
        looper.idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    /** A tap on the scrim, away from the card and the guide's texts. */
    private fun View.tapBlank() {
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            val event = MotionEvent.obtain(time, time + 10, action, 4f, height - 4f, 0)
            dispatchTouchEvent(event)
            event.recycle()
        }
        idle()
    }

    @Test
    fun showsOnFirstStartOverTheVersionCardAdvancesAndNotAgain() {
        runBlocking {
            // Creating folder A under the versions home and awaiting the refresh gives the guide a
            // version whose card it can point at.
            File(VersionsManager.versionsHome(), "A").mkdirs()
            VersionsManager.refresh().join()
        }
        var view = start()
        // First the welcome, then the step over the current version's card.
        assertTrue(step != null && step != MainVersionGuideKey)
        view.tapBlank()
        assertEquals(MainVersionGuideKey, step)
        view.tapBlank()
        assertNull(step)
        assertTrue(MiscSettings.mainVersionGuideShown.value)

        // A new activity on the same settings, as after a restart of the app.
        view = start()
        assertNull(step)
    }
}
