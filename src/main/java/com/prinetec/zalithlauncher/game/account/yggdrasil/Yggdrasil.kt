package com.prinetec.zalithlauncher.game.account.yggdrasil

import com.prinetec.zalithlauncher.path.GLOBAL_CLIENT
import com.prinetec.zalithlauncher.path.GLOBAL_JSON
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.utils.file.ensureParentDirectory
import com.prinetec.zalithlauncher.utils.logging.Logger
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.readRawBytes
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.io.File

private const val TAG = "Yggdrasil"

/**
 * Reads the player's profile, with its skins and capes, from [server] (the Minecraft services
 * API) for the account signed in with [accessToken].
 */
suspend fun getPlayerProfile(server: String, accessToken: String): PlayerProfile =
    withContext(Dispatchers.IO) {
        val response = GLOBAL_CLIENT.get("${server.trimEnd('/')}/minecraft/profile") {
            bearerAuth(accessToken)
        }
        GLOBAL_JSON.decodeFromString(PlayerProfile.serializer(), response.bodyAsText())
    }

/**
 * Makes the cape [capeId] the active one on [server]; a blank [capeId] takes the active cape off,
 * so the player wears none.
 */
suspend fun changeCape(server: String, accessToken: String, capeId: String) {
    withContext(Dispatchers.IO) {
        val url = "${server.trimEnd('/')}/minecraft/profile/capes/active"
        if (capeId.isBlank()) {
            GLOBAL_CLIENT.delete(url) { bearerAuth(accessToken) }
        } else {
            GLOBAL_CLIENT.put(url) {
                bearerAuth(accessToken)
                contentType(ContentType.Application.Json)
                setBody(buildJsonObject { put("capeId", capeId) }.toString())
            }
        }
    }
}

/**
 * The cape in use (state "ACTIVE"), or null when the player wears none.
 */
fun List<PlayerProfile.Cape>.findUsing(): PlayerProfile.Cape? =
    firstOrNull { it.state == "ACTIVE" }

/**
 * Where the image of [cape] is cached under [dir], named by the cape's id.
 */
fun getFile(cape: PlayerProfile.Cape, dir: File): File = File(dir, "${cape.id}.png")

/**
 * Downloads the image of every cape of the profile that is not cached yet into
 * PathManager.DIR_ACCOUNT_CAPE. A cape that fails to download is skipped, so the others are
 * still cached.
 */
suspend fun PlayerProfile.cacheAllCapes() {
    withContext(Dispatchers.IO) {
        capes.forEach { cape ->
            val file = getFile(cape, PathManager.DIR_ACCOUNT_CAPE)
            if (file.exists()) return@forEach
            runCatching {
                val bytes = GLOBAL_CLIENT.get(cape.url).readRawBytes()
                file.ensureParentDirectory().writeBytes(bytes)
            }.onFailure {
                if (it is kotlin.coroutines.cancellation.CancellationException) throw it
                Logger.warning(TAG, "Failed to cache the cape ${cape.alias}", it)
            }
        }
    }
}

/**
 * Runs [operation]; when the server refuses it because the sign-in expired (401), runs
 * [onSessionRefresh] once and then [operation] again. Any other failure, and a second refusal,
 * is passed on.
 */
suspend fun executeWithAuthorization(
    operation: suspend () -> Unit,
    onSessionRefresh: suspend () -> Unit
) {
    try {
        operation()
    } catch (e: ClientRequestException) {
        if (e.response.status != HttpStatusCode.Unauthorized) throw e
        Logger.info(TAG, "The session expired, refreshing it")
        onSessionRefresh()
        operation()
    }
}
