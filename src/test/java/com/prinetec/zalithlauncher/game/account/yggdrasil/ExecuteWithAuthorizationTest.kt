package com.prinetec.zalithlauncher.game.account.yggdrasil

import io.ktor.client.plugins.ClientRequestException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.MinecraftServices
import stubs.server.StubServer

/** Requests to the Minecraft services stand-in, which takes only the token "fresh". */
@RunWith(RobolectricTestRunner::class)
class ExecuteWithAuthorizationTest {
    private val server = "https://api.minecraftservices.com"

    @Before
    fun serve() {
        MinecraftServices.serve("fresh", "0123456789abcdef", "Player", emptyList())
        StubServer.start()
    }

    @After
    fun stop() {
        StubServer.stop()
    }

    /** A request refused for an expired sign-in refreshes the session once and is sent again. */
    @Test
    fun expiredSignInRefreshedOnceAndRetried() = runBlocking {
        var token = "expired"
        var refreshes = 0
        var profile: PlayerProfile? = null
        executeWithAuthorization(
            operation = { profile = getPlayerProfile(server, token) },
            onSessionRefresh = { refreshes++; token = "fresh" }
        )
        assertEquals(1, refreshes)
        assertEquals("Player", profile?.name)
    }

    /** When the refreshed session is refused too, the refusal is passed on after one refresh. */
    @Test
    fun refusalAfterRefreshPassedOn() {
        var refreshes = 0
        val error = assertThrows(ClientRequestException::class.java) {
            runBlocking {
                executeWithAuthorization(
                    operation = { getPlayerProfile(server, "expired") },
                    onSessionRefresh = { refreshes++ }
                )
            }
        }
        assertEquals(401, error.response.status.value)
        assertEquals(1, refreshes)
    }
}
