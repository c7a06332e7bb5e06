/*
 * Checks that FramePacer with maxFps = 30 accepts 30 of the 60 vsyncs in one second of a 60 Hz
 * display. The vsync times move a millisecond early or late in pairs, so jitter neither drops
 * frames nor lets extra ones through.
 */
package com.prinetec.zalithlauncher.ui.theme.festivals

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FramePacerTest {
    @Test
    fun aSixtyHertzDisplayUpdatesThirtyTimesASecondDespiteJitter() {
        val pacer = FramePacer(maxFps = 30)
        val frame = 16_666_667L
        // One second of vsync, each frame up to 1 ms early or late
        val accepted = (0 until 60).count { i ->
            val jitter = if ((i / 2) % 2 == 0) 1_000_000L else -1_000_000L
            pacer.onVsync(i * frame + jitter) != null
        }
        assertEquals(30, accepted)
    }
}
