/*
 * Checks two functions: solvePlacement, which returns a top-left offset and a chosen side for a
 * 300×200 card around an anchor in a 400×800 container, and solveNextTip, which places a small
 * bubble in a corner. The place helper turns the returned offset into the card's rectangle, so
 * each test can check that it stays within the 16px padding and off its anchor. The cases cover
 * automatic placement near a corner, a preferred side that does or does not fit, the mirroring of
 * Start in right-to-left, and the choice of corner when one is covered.
 */
package com.prinetec.guide

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuidePlacementTest {
    private val container = IntSize(400, 800)
    private val card = IntSize(300, 200)

    /**
     * Every call uses a 12px gap and 16px padding, so the inside check must be given the same
     * 16px.
     */
    private fun place(placement: GuidePlacement, anchor: Rect, direction: LayoutDirection = LayoutDirection.Ltr): Pair<Rect, GuideSide?> {
        val result = solvePlacement(placement, listOf(anchor), card, container, direction, gapPx = 12f, paddingPx = 16f)
        val x = result.offset.x.toFloat()
        val y = result.offset.y.toFloat()
        return Rect(x, y, x + card.width, y + card.height) to result.side
    }

    /**
     * True only when the rectangle keeps at least padding pixels from all four container edges;
     * touching that limit still counts as inside.
     */
    private fun Rect.inside(padding: Float) =
        left >= padding && top >= padding && right <= container.width - padding && bottom <= container.height - padding

    @Test
    fun cardStaysInsideTheContainerAndOffItsAnchor() {
        // Near the top-right corner: above does not fit, and the card slides left to stay inside.
        val anchor = Rect(340f, 20f, 390f, 70f)
        val (rect, side) = place(GuidePlacement.Auto, anchor)
        // With the anchor's top at 20px, a 200px card above it would start far outside the
        // container.
        assertEquals(GuideSide.Below, side)
        assertTrue(rect.inside(16f))
        assertFalse(rect.overlaps(anchor))
    }

    @Test
    fun preferredSideIsKeptOnlyWhenTheCardFits() {
        val middle = Rect(150f, 400f, 250f, 450f)
        assertEquals(GuideSide.Below, place(PreferSide(GuideSide.Below), middle).second)
        // There is no room for a 300px card beside a 100px anchor in a 400px container.
        val (rect, side) = place(PreferSide(GuideSide.Start), middle)
        // Either vertical side is accepted, so the test does not pin which one the solver falls
        // back to.
        assertTrue(side == GuideSide.Above || side == GuideSide.Below)
        assertFalse(rect.overlaps(middle))
    }

    @Test
    fun startIsTheRightSideInRightToLeft() {
        val wide = IntSize(1200, 800)
        val anchor = Rect(500f, 300f, 600f, 400f)
        // A 1200px-wide container leaves room beside the anchor, so Start can be kept.
        val result = solvePlacement(PreferSide(GuideSide.Start), listOf(anchor), card, wide, LayoutDirection.Rtl, 12f, 16f)
        assertEquals(GuideSide.Start, result.side)
        // Worked: in right-to-left, Start is the anchor's right side, so x = anchor right 600 +
        // gap 12 = 612.
        assertEquals(612, result.offset.x)
    }

    @Test
    fun nextTipTakesTheFirstFreeCorner() {
        val bubble = IntSize(100, 40)
        // BottomStart is free first; covering it moves the tip to BottomEnd.
        assertEquals(16, solveNextTip(bubble, container, 16f, 8f, emptyList()).x)
        val blocked = solveNextTip(bubble, container, 16f, 8f, listOf(Rect(0f, 700f, 150f, 800f)))
        // Worked: BottomEnd gives x = 400 − 16 − 100 = 284 and y = 800 − 16 − 40 = 744; the
        // covering rectangle spans x 0–150 and y 700–800, so the bubble at BottomStart, from (16,
        // 744), would lie under it.
        assertEquals(284, blocked.x)
        assertEquals(744, blocked.y)
    }
}
