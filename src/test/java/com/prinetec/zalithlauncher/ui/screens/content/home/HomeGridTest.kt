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
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.game.version.multiplayer.ServerPingResult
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
class HomeGridTest : HomeGridTestBase() {
    @Test
    fun showsAVersionCardEachAndAServerCardWithItsLiveStatus() {
        install("A", "B")
        val server = responder("""{"players":{"max":20,"online":3},"description":"Club Z"}""")
        val serverCard = ServerCardManager.addCard("Club", "127.0.0.1:${server.localPort}")
        val view = start(cards = 3)
        wait { ServerCardManager.statuses.value[serverCard] is ServerCardStatus.Done }
        server.close()

        val versionCards = VersionCardManager.cards.value
        assertEquals(listOf("A", "B"), versionCards.map { it.record.versionName })
        assertEquals(setOf(serverCard) + versionCards.map { it.id }, state.cards.map { it.id }.toSet())
        val online = (ServerCardManager.statuses.value[serverCard] as ServerCardStatus.Done).result as ServerPingResult.Online
        assertEquals(3, online.status.players.online)
        assertEquals("Club Z", online.status.descriptionText)

        // Tapping a version card makes its version the current one.
        view.tap(center(versionCards.single { it.record.versionName == "B" }.id))
        assertEquals("B", VersionsManager.currentVersion.value?.versionName)
    }
}
