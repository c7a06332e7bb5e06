/*
 * Refreshes a Microsoft account's sign-in through four HTTP exchanges, each answer feeding the
 * next request. The refresh token gets a Microsoft access token. That token becomes the RPS ticket
 * for an Xbox Live user token, which is then traded for an XSTS token for the Minecraft services.
 * The XSTS token and its user hash sign in to the game. The account's fields change only after all
 * four calls have returned, and a missing key in any answer throws through the string helper.
 */
package com.prinetec.zalithlauncher.game.account

import com.prinetec.zalithlauncher.BuildKeys
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.coroutine.Task
import com.prinetec.zalithlauncher.ui.androidText
import com.prinetec.zalithlauncher.utils.network.httpPostJson
import com.prinetec.zalithlauncher.utils.network.submitForm
import io.ktor.http.Parameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import kotlin.coroutines.CoroutineContext

/**
 * Signs the Microsoft account in again with its refresh token: a new Microsoft token, then the
 * Xbox Live and XSTS tokens, then the game's access token. The new tokens are set on [account];
 * the caller saves it.
 */
suspend fun refreshMicrosoft(account: Account, task: Task, context: CoroutineContext) {
    withContext(context + Dispatchers.IO) {
        task.updateProgress(-1f)
        task.updateMessage(androidText(R.string.account_microsoft_get_token))
        val token: JsonObject = submitForm(
            url = "https://login.microsoftonline.com/consumers/oauth2/v2.0/token",
            parameters = Parameters.build {
                append("client_id", BuildKeys.OAUTH_CLIENT_ID)
                append("grant_type", "refresh_token")
                // The refresh token sent here is replaced at the end by the one this response
                // returns.
                append("refresh_token", account.refreshToken)
                append("scope", "XboxLive.signin offline_access")
            }
        )

        task.updateMessage(androidText(R.string.account_microsoft_getting_xbl_token))
        val xbl: JsonObject = httpPostJson(
            url = "https://user.auth.xboxlive.com/user/authenticate",
            body = buildJsonObject {
                putJsonObject("Properties") {
                    put("AuthMethod", "RPS")
                    put("SiteName", "user.auth.xboxlive.com")
                    // The Microsoft access token goes into the ticket behind a "d=" prefix.
                    put("RpsTicket", "d=${token.string("access_token")}")
                }
                put("RelyingParty", "http://auth.xboxlive.com")
                put("TokenType", "JWT")
            }
        )

        task.updateMessage(androidText(R.string.account_microsoft_getting_xsts_token))
        val xsts: JsonObject = httpPostJson(
            url = "https://xsts.auth.xboxlive.com/xsts/authorize",
            body = buildJsonObject {
                putJsonObject("Properties") {
                    put("SandboxId", "RETAIL")
                    // The Xbox Live token is copied unchanged, and a response without Token fails
                    // here with a NullPointerException.
                    putJsonArray("UserTokens") { add(xbl["Token"]!!) }
                }
                put("RelyingParty", "rp://api.minecraftservices.com/")
                put("TokenType", "JWT")
            }
        )
        // Only the first xui entry is read: its uhs is needed for the game sign-in, and its xid is
        // optional.
        val claims = xsts["DisplayClaims"]!!.jsonObject["xui"]!!.jsonArray.first().jsonObject
        val userHash = claims.string("uhs")

        task.updateMessage(androidText(R.string.account_microsoft_authenticate_minecraft))
        val minecraft: JsonObject = httpPostJson(
            url = "https://api.minecraftservices.com/authentication/login_with_xbox",
            body = buildJsonObject {
                // With uhs "123" and XSTS token "abc", this sends "XBL3.0 x=123;abc".
                put("identityToken", "XBL3.0 x=$userHash;${xsts.string("Token")}")
            }
        )

        account.accessToken = minecraft.string("access_token")
        account.refreshToken = token.string("refresh_token")
        // expires_in is in seconds, so 86400 gives an expiry of now plus 86,400,000 ms.
        account.expiresAt = System.currentTimeMillis() + minecraft["expires_in"]!!.jsonPrimitive.long * 1000L
        // Without an xid claim, the account keeps its earlier xUid.
        claims["xid"]?.jsonPrimitive?.content?.let { account.xUid = it }
    }
}

/**
 * Throws IllegalStateException naming the key when the key is absent or holds JSON null.
 */
private fun JsonObject.string(key: String): String =
    this[key]?.jsonPrimitive?.content ?: throw IllegalStateException("The response has no $key")
