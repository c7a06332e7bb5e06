/*
 * Checks that changes made in the home grid's adjust mode survive a restart of the activity. With
 * three installed versions, a long press and drag move card A one grid pitch to the right, and the
 * edit bar deletes card C. After start rebuilds the activity, A must keep its moved layout, the
 * version card list must hold only A and B in that order, and the grid must have no C.
 */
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
import com.prinetec.zalithlauncher.R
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
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class HomeGridRestartTest : HomeGridTestBase() {
    @Test
    fun aCardMovedOrRemovedInAdjustModeStaysSoAfterARestart() {
        install("A", "B", "C")
        var view = start(cards = 3)
        // Card ids in VersionCardManager's order, taken before any change so they can be compared
        // after the restart.
        val (a, b, c) = VersionCardManager.cards.value.map { it.id }

        // A long press enters adjust mode and drags A one cell to the right.
        val from = center(a)
        // One pitch along x only. For example, a pitch of 200 px moves the finger from (x, y) to
        // (x + 200, y).
        val to = from + Offset(state.geometry.pitch, 0f)
        val down = SystemClock.uptimeMillis()
        view.touch(down, MotionEvent.ACTION_DOWN, from)
        // The long-press timeout runs on a real-time delay.
        wait { state.isAdjusting }
        // Four moves at 1/4, 2/4, 3/4 and 4/4 of the way, all with the same down time, so they
        // form one drag.
        for (step in 1..4) view.touch(down, MotionEvent.ACTION_MOVE, from + (to - from) * (step / 4f))
        view.touch(down, MotionEvent.ACTION_UP, to)
        // The layout right after the drop is the value the restarted grid must reproduce.
        val moved = state.cards.single { it.id == a }.layout

        // Select C and press the edit bar's delete button.
        view.tap(center(c))
        // One second of virtual time settles the selection before the delete button is looked up.
        looper.idleFor(Duration.ofMillis(1000))
        ui.click(view.context.getString(R.string.generic_delete))
        assertFalse(state.cards.any { it.id == c })

        // Restarting waits for exactly two cards, so the deletion must already be in effect when
        // the grid comes back.
        view = start(cards = 2)
        assertEquals(moved, state.cards.single { it.id == a }.layout)
        assertEquals(listOf(a, b), VersionCardManager.cards.value.map { it.id })
        assertFalse(state.cards.any { it.id == c })
    }
}
