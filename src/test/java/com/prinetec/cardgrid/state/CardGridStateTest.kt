/*
 * Tests CardGridState with no UI: each test seeds or applies cards, then drives removal, dragging,
 * item updates or column changes and compares every card's x, y, width and height. Counters on
 * onCardRemoved and onLayoutCommitted check how often a change is reported.
 */
package com.prinetec.cardgrid.state

import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import com.prinetec.cardgrid.model.CardRect
import com.prinetec.cardgrid.model.CardType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CardGridStateTest {
    // Each frame is 16 ms after the last, and runs at once, so animations finish inside the call.
    private val clock = object : MonotonicFrameClock {
        var nanos = 0L
        override suspend fun <R> withFrameNanos(onFrame: (frameTimeNanos: Long) -> R): R {
            nanos += 16_000_000L
            return onFrame(nanos)
        }
    }

    // Cells of 100 px with 10 px between them, so cell n starts at 110 * n.
    private fun grid(columns: Int, vararg seeds: CardSeed, savedColumns: Int = columns): CardGridState {
        return CardGridState(CoroutineScope(Dispatchers.Unconfined + clock)).apply {
            // The geometry is set before seeding, so the seeded cards are placed on a grid whose
            // column count is already known.
            updateGeometry(columns, 100f, 10f)
            seed(listOf(CardType("note")), seeds.toList(), savedColumns)
        }
    }

    private fun seed(id: String, x: Int, y: Int, width: Int = 1, height: Int = 1) =
        CardSeed(id, "note", CardRect(id, x, y, width, height))

    /**
     * One map equality covers the whole layout and ignores the order of cards.
     */
    private fun CardGridState.layouts() = cards.associate { it.id to listOf(it.layout.x, it.layout.y, it.layout.width, it.layout.height) }

    @Test
    fun removingACardMovesTheCardsBelowItUp() {
        // With 2 columns, wide fills row 0, left sits at (0,1), tall spans rows 1 to 2 in column
        // 1, and low sits at (0,2); removing wide lets each card rise one row.
        val state = grid(2, seed("wide", 0, 0, width = 2), seed("left", 0, 1), seed("tall", 1, 1, height = 2), seed("low", 0, 2))
        val removed = mutableListOf<String>()
        var commits = 0
        state.onCardRemoved = { removed += it }
        state.onLayoutCommitted = { commits++ }

        state.removeCard("wide")

        assertEquals(
            mapOf("left" to listOf(0, 0, 1, 1), "tall" to listOf(1, 0, 1, 2), "low" to listOf(0, 1, 1, 1)),
            state.layouts()
        )
        assertEquals(listOf("wide"), removed)
        // Three cards move, yet only one commit is counted.
        assertEquals(1, commits)
    }

    @Test
    fun aDragIsKeptInsideTheGridAndCountsFromWhereItStarted() {
        val state = grid(3, seed("a", 0, 0), seed("b", 1, 0))
        state.startDrag("a")
        // A drag far past the top-left corner is clamped, so a stays in cell 0, from 0 to 100 px.
        state.dragBy(Offset(-500f, -500f))
        assertEquals(Rect(0f, 0f, 100f, 100f), state.displayRectOf("a"))
        // Over b and then off it again: b goes back to its first place.
        state.dragBy(Offset(110f, 0f))
        // a ends in cell 2 at 220 px, so the -500 px overshoot is not carried into later moves.
        state.dragBy(Offset(110f, 0f))
        state.exitAdjusting()

        assertEquals(mapOf("a" to listOf(2, 0, 1, 1), "b" to listOf(1, 0, 1, 1)), state.layouts())
        assertNull(state.adjustingCardId)
    }

    @Test
    fun appliedItemsReplaceTheirTypesCardsAndNewOnesTakeTheFirstFreeSlot() {
        val scope = CoroutineScope(Dispatchers.Unconfined + clock)
        val state = CardGridState(scope)
        state.updateGeometry(2, 100f, 10f)
        val server = CardType("server_card")
        // Applied before the seed: kept until the saved layout is known.
        state.applyItems("server_card", listOf(GridCard("s1", server, CardRect("s1", 1, 0, 1, 1))))
        state.seed(
            listOf(CardType("note")),
            listOf(seed("n", 0, 0), CardSeed("s0", "server_card", CardRect("s0", 1, 0, 1, 1)), seed("m", 0, 1)),
            2
        )
        // s0 is not among the items, so it goes; s1 takes the first free cell.
        assertEquals(mapOf("n" to listOf(0, 0, 1, 1), "m" to listOf(0, 1, 1, 1), "s1" to listOf(1, 0, 1, 1)), state.layouts())

        var commits = 0
        state.onLayoutCommitted = { commits++ }
        // s1 asks for (0,0), which n holds, and s2 is two cells wide; the result keeps s1 at (1,0)
        // and puts s2 in row 2, below n and m, where both columns are free.
        state.applyItems("server_card", listOf(
            GridCard("s1", server, CardRect("s1", 0, 0, 1, 1)),
            GridCard("s2", server, CardRect("s2", 0, 0, 2, 1))
        ))
        // The same items again change nothing and commit nothing.
        state.applyItems("server_card", state.cards.filter { it.type == server })

        assertEquals(listOf(0, 2, 2, 1), state.layouts()["s2"])
        assertEquals(listOf(1, 0, 1, 1), state.layouts()["s1"])
        assertEquals(1, commits)
    }

    @Test
    fun wideCardsNarrowOnAFewerColumnGridAndGetTheirSizeBack() {
        val state = grid(4, seed("wide", 0, 0, width = 4, height = 2), seed("small", 3, 2), savedColumns = 4)

        // At 2 columns, wide goes from 4x2 to 2x1, and small, which stood in column 3, moves to
        // (1,1).
        state.updateGeometry(2, 100f, 10f)
        assertEquals(mapOf("wide" to listOf(0, 0, 2, 1), "small" to listOf(1, 1, 1, 1)), state.layouts())
        assertEquals(ReflowBase(4, 2, 4), state.cards.first().reflowBase)

        // Back at 4 columns, wide regains its 4x2 size and its reflowBase is cleared.
        state.updateGeometry(4, 100f, 10f)
        assertEquals(listOf(0, 0, 4, 2), state.layouts()["wide"])
        assertNull(state.cards.first().reflowBase)
    }
}
