package com.prinetec.zalithlauncher.ui.screens.content.home

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.geometry.Offset
import com.prinetec.cardgrid.state.CardGridState
import com.prinetec.cardgrid.state.rememberCardGridState
import com.prinetec.zalithlauncher.ComposeSemantics
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.game.version.multiplayer.ServerPingResult
import com.prinetec.zalithlauncher.touch
import com.prinetec.zalithlauncher.ui.screens.content.home.server.ServerCardManager
import com.prinetec.zalithlauncher.ui.screens.content.home.server.ServerCardStatus
import com.prinetec.zalithlauncher.ui.screens.content.home.version.VersionCardManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/** Starts the home grid in an activity and drives it as a finger would. */
abstract class HomeGridTestBase {
    protected var activity: ActivityController<ComponentActivity>? = null
    protected lateinit var state: CardGridState
    protected val looper get() = shadowOf(Looper.getMainLooper())
    protected val ui = ComposeSemantics()

    @After
    fun tearDown() {
        activity?.pause()?.stop()?.destroy()
        ui.idle()
        ui.close()
        // The manager outlives the test's app folder: its cards would show in the next test.
        ServerCardManager.cards.value.forEach { ServerCardManager.removeCard(it.id) }
    }

    protected fun install(vararg names: String) = runBlocking {
        names.forEach { File(VersionsManager.versionsHome(), it).mkdirs() }
        VersionsManager.refresh().join()
    }

    /** Starts (or restarts) the home grid in an activity and waits until it shows [cards] cards. */
    protected fun start(cards: Int): View {
        activity?.pause()?.stop()?.destroy()
        // Frames come as the clock advances, as the app's start runner has them.
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity = controller
        controller.get().setContent {
            MaterialTheme {
                state = rememberCardGridState()
                HomeGrid(state, isVisible = true)
            }
        }
        // Background work (scans, the saved layout) lands over a few frames on a busy machine.
        wait { ::state.isInitialized && state.cards.size == cards && state.geometry.columns > 0 }
        return controller.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    }

    /** Runs frames until [condition] holds; a busy machine may need some real seconds. */
    protected fun wait(condition: () -> Boolean) {
        repeat(300) {
            if (condition()) return
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    protected fun View.tap(at: Offset) = SystemClock.uptimeMillis().let { down ->
        touch(down, MotionEvent.ACTION_DOWN, at)
        touch(down, MotionEvent.ACTION_UP, at)
        looper.idleFor(Duration.ofMillis(300))
    }

    protected fun center(id: String) = state.rootRectOf(state.cards.single { it.id == id }).center
}
