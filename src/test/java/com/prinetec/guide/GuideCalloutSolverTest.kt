/*
 * Checks that solveGuideCallouts gives one placement per target for two side-by-side targets in a
 * 400×800 container, and that no label rectangle overlaps another label or any target.
 */
package com.prinetec.guide

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuideCalloutSolverTest {
    @Test
    fun calloutsDoNotOverlapEachOtherOrTheTargets() {
        // Two halves of one card side by side, as the version guide marks them.
        val targets = listOf(Rect(16f, 300f, 74f, 360f), Rect(76f, 300f, 380f, 360f))
        // One label size per target, in the same order; the count check below expects exactly as
        // many placements as targets.
        val labels = listOf(IntSize(200, 60), IntSize(200, 60))
        val placements = solveGuideCallouts(targets, labels, IntSize(400, 800), 16f, 24f, 8f)
        assertEquals(2, placements.size)
        assertFalse(placements[0].labelRect.overlaps(placements[1].labelRect))
        placements.forEach { placement ->
            targets.forEach { target -> assertFalse(placement.labelRect.overlaps(target)) }
        }
    }
}
