/*
 * Runs a local Club Z server whose pack names a local status responder, launches the app, and
 * checks the front screen shows the player count from the status JSON. The responder is then
 * closed, and a repair run must show the server offline. The manifest address is stored in shared
 * preferences before launch, and ClubZPack.esperar wraps each action whose result is checked.
 */
package com.prinetec.zalithlauncher.ui.activities

import com.prinetec.zalithlauncher.AppStartRunner
import com.prinetec.zalithlauncher.ComposeSemantics
import com.prinetec.zalithlauncher.ZLApplication
import com.prinetec.zalithlauncher.clubz.ClubZ
import com.prinetec.zalithlauncher.clubz.ClubZPack
import com.prinetec.zalithlauncher.clubz.ClubZServer
import com.prinetec.zalithlauncher.game.version.multiplayer.statusResponder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import kotlin.io.path.createTempDirectory

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    private val ui = ComposeSemantics()

    @After
    fun close() = ui.close()

    @Test
    fun theFrontShowsTheClubZServersPlayersOrThatItIsOffline() {
        val app = RuntimeEnvironment.getApplication() as ZLApplication
        // The responder answers one status request and one ping, here with 3 of 20 players online.
        val responder = statusResponder("""{"players":{"max":20,"online":3},"description":"Club Z"}""")
        ClubZServer(createTempDirectory().toFile()).use { server ->
            app.getSharedPreferences("clubz", 0).edit().putString("manifiesto", server.url("clubz.json")).commit()
            val pack = ClubZPack(server)
            // servidor points the pack at the responder's loopback port.
            pack.publish(1, listOf(pack.file("mods/a.jar", "a".toByteArray())), emptyMap(), servidor = "127.0.0.1:${responder.localPort}")
            assertEquals(ClubZ.Fase.LISTO, ClubZPack.esperar { AppStartRunner.launch(app) }.fase)
            // The count comes from the status JSON: online 3 over max 20.
            ui.waitUntil { ui.texts().any { it.startsWith("Servidor en línea: 3/20 jugadores") } }

            // Once the server is gone, the next check shows it offline.
            responder.close()
            // With the responder closed, the check that follows the repair cannot connect.
            ClubZPack.esperar { ui.click("REPARAR") }
            ui.waitUntil { ui.exists("Servidor fuera de línea") }
        }
    }
}
