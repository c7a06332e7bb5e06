/*
 * Pings a game server given as a plain host and port by wrapping them into the resolved-address
 * type that the shared multiplayer ping routine expects.
 */
package com.prinetec.zalithlauncher.clubz.ui

import com.prinetec.zalithlauncher.game.version.multiplayer.ResolvedServerAddress
import com.prinetec.zalithlauncher.game.version.multiplayer.ServerPingResult
import com.prinetec.zalithlauncher.game.version.multiplayer.pingServer

import java.net.InetSocketAddress

internal suspend fun pingResolvedServer(host: String, puerto: Int): ServerPingResult {
    // The host fills both name slots, and the InetSocketAddress constructor tries to resolve the
    // name right away, so this line may block on DNS.
    val resuelto = ResolvedServerAddress(host, host, puerto, InetSocketAddress(host, puerto))
    return pingServer(resuelto, 767, 8000L)
}
