package com.prinetec.zalithlauncher.game.account.auth_server

import com.prinetec.zalithlauncher.game.account.auth_server.models.AuthResult
import com.prinetec.zalithlauncher.utils.network.httpPostJson
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import java.util.UUID

/**
 * Signs in at the authentication server [serverUrl] (its base URL, ending in '/' or not) with the
 * user's email or name and password.
 */
suspend fun authenticate(serverUrl: String, username: String, password: String): AuthResult =
    httpPostJson(
        url = "${serverUrl.trimEnd('/')}/authserver/authenticate",
        body = buildJsonObject {
            putJsonObject("agent") {
                put("name", "Minecraft")
                put("version", 1)
            }
            put("username", username)
            put("password", password)
            put("clientToken", UUID.randomUUID().toString().replace("-", ""))
            put("requestUser", true)
        }
    )

/**
 * Binds the token of [result] to [profile], one of the profiles the server offered, and returns
 * the server's new answer.
 */
suspend fun refreshWithProfile(
    serverUrl: String,
    result: AuthResult,
    profile: AuthResult.AvailableProfiles
): AuthResult = httpPostJson(
    url = "${serverUrl.trimEnd('/')}/authserver/refresh",
    body = buildJsonObject {
        put("accessToken", result.accessToken)
        put("clientToken", result.clientToken)
        putJsonObject("selectedProfile") {
            put("id", profile.id)
            put("name", profile.name)
        }
    }
)
