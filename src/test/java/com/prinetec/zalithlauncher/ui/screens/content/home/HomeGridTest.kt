/*
 * Exercises the home grid through HomeGridTestBase, where installed version folders become version
 * cards and ServerCardManager adds server cards. Taps and long presses are dispatched to the
 * Compose view. One test pings a local status responder, reads the live player count and
 * description, then taps a card to make its version current. Another adds a server card from the
 * edit bar and fills in its address. A third edits a renderer option in one version card's
 * settings and checks that it was stored for that version only.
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
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.prinetec.cardgrid.state.CardGridState
import com.prinetec.cardgrid.state.rememberCardGridState
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.renderer.config.ConfigScalar
import com.prinetec.zalithlauncher.game.renderer.config.GlobalRendererConfigStore
import com.prinetec.zalithlauncher.game.renderer.config.VersionRendererConfigStore
import com.prinetec.zalithlauncher.game.renderer.renderers.MobileGluesRenderer
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.game.version.multiplayer.ServerPingResult
import com.prinetec.zalithlauncher.game.version.multiplayer.statusResponder
import com.prinetec.zalithlauncher.touch
import com.prinetec.zalithlauncher.ui.screens.content.home.server.ServerCardManager
import com.prinetec.zalithlauncher.ui.screens.content.home.server.ServerCardStatus
import com.prinetec.zalithlauncher.ui.screens.content.home.version.VersionCardManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
        // A local server that answers status requests with this JSON: 3 of 20 players online and
        // the description "Club Z".
        val server = statusResponder("""{"players":{"max":20,"online":3},"description":"Club Z"}""")
        // localPort is the port the responder bound, so the card's address points at it.
        val serverCard = ServerCardManager.addCard("Club", "127.0.0.1:${server.localPort}")
        // Three cards are expected: the two version cards plus the server card.
        val view = start(cards = 3)
        // The responder is closed only after the status has reached Done.
        wait { ServerCardManager.statuses.value[serverCard] is ServerCardStatus.Done }
        server.close()

        val versionCards = VersionCardManager.cards.value
        assertEquals(listOf("A", "B"), versionCards.map { it.record.versionName })
        // Compared as sets, so the order of cards in the grid does not matter.
        assertEquals(setOf(serverCard) + versionCards.map { it.id }, state.cards.map { it.id }.toSet())
        // The casts throw ClassCastException if the ping ended in any state other than Done with
        // an Online result.
        val online = (ServerCardManager.statuses.value[serverCard] as ServerCardStatus.Done).result as ServerPingResult.Online
        assertEquals(3, online.status.players.online)
        assertEquals("Club Z", online.status.descriptionText)

        // Tapping a version card makes its version the current one.
        view.tap(center(versionCards.single { it.record.versionName == "B" }.id))
        assertEquals("B", VersionsManager.currentVersion.value?.versionName)
    }

    @Test
    fun theEditBarAddsAServerCardWhoseAddressIsSetInItsSettings() {
        install("A")
        val view = start(cards = 1)
        // A long press on the version card enters adjust mode, where the edit bar shows.
        val at = center(state.cards.single().id)
        val down = SystemClock.uptimeMillis()
        view.touch(down, MotionEvent.ACTION_DOWN, at)
        // wait gives up silently after 300 rounds of 100 ms of virtual time, so a missing adjust
        // mode would show only as a later failure.
        wait { state.isAdjusting }
        view.touch(down, MotionEvent.ACTION_UP, at)

        ui.click(view.context.getString(R.string.servers_list_add_server))
        // The new card's settings open at once; its address field is empty.
        setField(view.context.getString(R.string.servers_list_add_server_ip), "127.0.0.1:25565")
        ui.click(view.context.getString(R.string.generic_confirm))

        // single fails if confirming added no card or more than one.
        val card = ServerCardManager.cards.value.single()
        assertEquals("127.0.0.1:25565", card.address)
        wait { state.cards.any { it.id == card.id } }
        // The type id shows that the grid holds the new card as a server card.
        assertEquals("server_card", state.cards.single { it.id == card.id }.type.typeId)
    }

    @Test
    fun aVersionCardsSettingsSaveForItsVersionOnly() {
        install("A", "B")
        val view = start(cards = 2)
        // The versions in grid order, so first belongs to the first card in state.cards. The !!
        // requires each card to have a version.
        val (first, other) = state.cards.map { card -> VersionCardManager.cards.value.single { it.id == card.id }.version!! }
        // The settings icon sits in the icon's corner, 12dp + 19dp in from the card's left.
        val card = state.rootRectOf(state.cards.first())
        // The 31 dp offset is converted to pixels. At density 1.0, for example, the tap lands 31
        // px from the card's left edge, at its vertical center.
        view.tap(Offset(card.left + 31 * view.resources.displayMetrics.density, card.center.y))
        val sfpew = view.context.getString(R.string.renderer_config_mg_sfpew_title)
        ui.waitUntil { ui.exists(sfpew) }
        ui.click(sfpew)
        ui.click(view.context.getString(R.string.generic_done))

        val id = MobileGluesRenderer.uniqueIdentifier
        // Only the first version's store holds false; the other version's store and the global
        // store have no value.
        assertEquals(ConfigScalar.BooleanValue(false), VersionRendererConfigStore(first.versionPath).getValue(id, "sfpewLayer"))
        assertNull(VersionRendererConfigStore(other.versionPath).getValue(id, "sfpewLayer"))
        assertNull(GlobalRendererConfigStore.getValue(id, "sfpewLayer"))
    }

    /** Sets the text of the text field labelled [label]. */
    private fun setField(label: String, text: String) {
        var node = ui.find(label)
        // The label's node may not carry the text action, so the loop climbs to the nearest
        // ancestor that has SetText. A null result fails at the !! below.
        while (node != null && node.config.getOrNull(SemanticsActions.SetText) == null) node = node.parent
        node!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        // Lets the new text take effect before the next step reads the screen.
        ui.idle()
    }
}
