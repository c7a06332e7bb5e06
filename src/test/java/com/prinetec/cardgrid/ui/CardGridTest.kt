/*
 * Drives the real CardGrid composable in a Robolectric activity with synthetic touch events. It
 * seeds two cards, waits for layout, long-presses the first card, drags it one cell pitch to the
 * right and lifts. It then checks the layout, the card's position on screen, the adjusting state
 * and a single commit. The waits mix looper idling with real sleeps.
 */
package com.prinetec.cardgrid.ui

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import com.prinetec.cardgrid.model.CardRect
import com.prinetec.cardgrid.model.CardType
import com.prinetec.cardgrid.state.CardGridState
import com.prinetec.cardgrid.state.CardSeed
import com.prinetec.cardgrid.state.rememberCardGridState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CardGridTest {
    @Test
    fun aLongPressDragsACardOntoAnotherCellWhereItSettles() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        lateinit var state: CardGridState
        activity.setContent {
            state = rememberCardGridState()
            LaunchedEffect(Unit) {
                // a is seeded at (0,0) and b at (1,0), with 0 as the saved column count.
                state.seed(
                    listOf(CardType("note") { id -> Text(id) }),
                    listOf("a", "b").mapIndexed { i, id -> CardSeed(id, "note", CardRect(id, i, 0, 1, 1)) },
                    0
                )
            }
            CardGrid(state, Color.Gray, Color.Black)
        }
        val looper = shadowOf(Looper.getMainLooper())
        // Seeding and the first layout may take a few frames on a busy machine.
        repeat(50) {
            looper.idleFor(Duration.ofMillis(100))
            if (state.cards.isEmpty()) Thread.sleep(20)
        }
        // At least two columns are needed, so the cell to the right of a exists.
        assertTrue(state.geometry.columns >= 2)

        val view = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        // The press starts at the centre of a; pitch is the distance from one cell to the next.
        val start = state.rootRectOf(state.cards.first()).center
        val pitch = state.geometry.pitch
        var commits = 0
        state.onLayoutCommitted = { commits++ }
        val downTime = SystemClock.uptimeMillis()
        view.touch(downTime, MotionEvent.ACTION_DOWN, start.x, start.y)
        // The long-press timeout runs on a real-time delay, so real time must pass as well.
        repeat(30) {
            looper.idleFor(Duration.ofMillis(100))
            if (!state.isAdjusting) Thread.sleep(100)
        }
        assertTrue(state.isAdjusting)
        // Four quarter-pitch moves, with a 5 px vertical offset, end one pitch to the right, and
        // each move gets a 16 ms idle.
        for (step in 1..4) {
            view.touch(downTime, MotionEvent.ACTION_MOVE, start.x + pitch * step / 4, start.y + 5f)
            looper.idleFor(Duration.ofMillis(16))
        }
        view.touch(downTime, MotionEvent.ACTION_UP, start.x + pitch, start.y + 5f)
        looper.idleFor(Duration.ofMillis(1000))

        // a moves from (0,0) to (1,0), and b, whose cell was taken, goes to (1,1).
        assertEquals(listOf(1 to 0, 1 to 1), state.cards.map { it.layout.x to it.layout.y })
        assertEquals(start.x + pitch, state.rootRectOf(state.cards.first()).center.x, 0.5f)
        // Lifting the finger does not leave adjust mode, so a is still the adjusting card.
        assertEquals("a", state.adjustingCardId)
        assertEquals(1, commits)
    }

    private fun View.touch(downTime: Long, action: Int, x: Float, y: Float) {
        // All events share downTime, so they form one gesture; each event is recycled after
        // dispatch because obtain takes it from a pool.
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
        dispatchTouchEvent(event)
        event.recycle()
    }
}
