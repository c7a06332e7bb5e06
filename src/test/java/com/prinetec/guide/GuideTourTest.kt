/*
 * Drives a two-step guide tour in a ComponentActivity under Robolectric by sending down and up
 * events to the compose view at the center of the current step's anchor. host composes a guide
 * with entries keyed First and Second inside GuideHost and returns the compose view with its
 * controller; the tests then follow the step index through GuideState.Active. Two tests compare
 * how NodeClickMode.Intercept and PassThrough route a tap to the node's own click handler, and one
 * checks that a second controller cannot start while another tour runs. tearDown destroys the
 * activity and resets GuideHub, so no running tour carries over to the next test.
 */
package com.prinetec.guide

import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * A tour driven through GuideHost in an activity: taps go to the compose view as a finger would send them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GuideTourTest {
    /**
     * Objects compare by identity, so each guideNode call below pairs with exactly one entry.
     */
    private object First : GuideKey
    private object Second : GuideKey

    /**
     * Kept so tearDown can destroy the activity; it stays null in a test that never calls host.
     */
    private var activity: ActivityController<ComponentActivity>? = null

    /** Destroys the activity with nothing left queued, so the next test's frames are not held up. */
    @After
    fun tearDown() {
        activity?.pause()?.stop()?.destroy()
        idle()
        // Reset after the activity is gone, so a tour left running cannot make the next test's
        // start return false.
        GuideHub.reset()
    }

    /**
     * Ten steps of 50ms advance the paused main looper by half a second, letting queued frames and
     * recompositions run before a test asserts.
     */
    private fun idle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    private fun tap(view: View, at: Offset) {
        // Both events share one down time; idling after each lets the composition handle the down
        // before the up arrives.
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            val event = MotionEvent.obtain(time, time + 10, action, at.x, at.y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            idle()
        }
    }

    /** Two nodes, each registered under its own key, in a host whose guide the test gets back. */
    private fun host(nodeClick: NodeClickMode, onFirstClick: () -> Unit = {}): Pair<View, GuideController> {
        // With the choreographer paused, frames only come as idle advances the clock.
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        activity = controller
        // Assigned during the first composition inside setContent, so it is read only after
        // setContent has run.
        lateinit var guide: GuideController
        controller.get().setContent {
            guide = rememberGuide {
                entry(First, nodeClick = nodeClick) { BasicText("first") }
                entry(Second) { BasicText("second") }
            }
            GuideHost(arrayOf(guide), animations = GuideAnimations.None) {
                // Only the first node has a click handler, and it is the one that the PassThrough
                // and Intercept tests count.
                Box(Modifier.offset(20.dp, 20.dp).size(60.dp).clickable(onClick = onFirstClick).guideNode(First))
                Box(Modifier.offset(20.dp, 300.dp).size(60.dp).guideNode(Second))
            }
        }
        idle()
        // The first child of the content frame is the compose view that setContent added; taps are
        // dispatched straight to it.
        val view = controller.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        return view to guide
    }

    /**
     * The cast throws when the tour is not active, so it is used only where a test expects a step
     * to be showing.
     */
    private fun GuideController.active() = state.value as GuideState.Active

    @Test
    fun tourOverTwoNodesAdvancesOnTapAndFinishes() {
        val (view, guide) = host(NodeClickMode.Intercept)
        assertTrue(guide.start())
        idle()
        assertEquals(0, guide.active().index)
        // single() also asserts that the step has exactly one anchor rectangle.
        tap(view, guide.active().anchors.single().center)
        assertEquals(1, guide.active().index)
        tap(view, guide.active().anchors.single().center)
        // A tap on the last step ends the tour: the state becomes Finished rather than another
        // Active index.
        assertEquals(GuideState.Finished, guide.state.value)
    }

    @Test
    fun passThroughNodeGetsTheTapAndArmsTheGate() {
        var clicks = 0
        val (view, guide) = host(NodeClickMode.PassThrough) { clicks++ }
        guide.start()
        idle()
        tap(view, guide.active().anchors.single().center)
        // The node's own click ran; the second node is already registered, so the gate opens at once.
        assertEquals(1, clicks)
        assertEquals(1, guide.active().index)
    }

    @Test
    fun interceptedNodeDoesNotGetTheTap() {
        var clicks = 0
        val (view, guide) = host(NodeClickMode.Intercept) { clicks++ }
        guide.start()
        idle()
        tap(view, guide.active().anchors.single().center)
        assertEquals(0, clicks)
    }

    @Test
    fun hubRefusesASecondTourWhileOneRuns() {
        val entries = GuideBuilder().apply { entry(First) { BasicText("first") } }.entries
        val (guide, other) = List(2) {
            // Two controllers over the same entries are built directly, with no host or
            // composition, so only the hub decides whether start succeeds.
            GuideController(entries, GuideDefaults.colors, GuideDefaults.holeShape, 0.dp, GuideDefaults.contentShape, GuideBack.Block)
        }
        assertTrue(guide.start())
        assertFalse(other.start())
        guide.finish()
        assertTrue(other.start())
    }
}
