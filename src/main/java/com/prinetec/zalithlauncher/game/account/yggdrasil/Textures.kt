package com.prinetec.zalithlauncher.game.account.yggdrasil

import com.prinetec.zalithlauncher.game.account.Account
import com.prinetec.zalithlauncher.game.account.AccountsManager
import com.prinetec.zalithlauncher.game.account.wardrobe.SkinModelType
import com.prinetec.zalithlauncher.path.GLOBAL_CLIENT
import com.prinetec.zalithlauncher.path.GLOBAL_JSON
import com.prinetec.zalithlauncher.utils.file.ensureParentDirectory
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.readRawBytes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.Base64

/** The session server of accounts signed in through Microsoft. */
private const val MOJANG_SESSION_SERVER = "https://sessionserver.mojang.com"

/**
 * Reads the textures of the account's profile from its session server (Microsoft's, or the
 * external authentication server's) and stores the skin in [Account.skinFile]; a profile with no
 * skin leaves the account on the default skin. A changed model is saved with the account.
 */
internal suspend fun downloadSkin(account: Account, requireNewSkin: Boolean) {
    val sessionServer = when {
        account.isMicrosoftAccount -> MOJANG_SESSION_SERVER
        else -> account.otherBaseUrl?.trimEnd('/')?.let { "$it/sessionserver" } ?: return
    }
    val skinFile = account.skinFile
    if (!requireNewSkin && skinFile.exists()) return

    val skin = withContext(Dispatchers.IO) {
        val profile = GLOBAL_JSON.parseToJsonElement(
            GLOBAL_CLIENT.get("$sessionServer/session/minecraft/profile/${account.profileId}").bodyAsText()
        ).jsonObject
        // textures is a Base64-encoded JSON object: {"textures":{"SKIN":{"url":..,"metadata":{"model":"slim"}}}}
        val textures = profile["properties"]?.jsonArray
            ?.map { it.jsonObject }
            ?.firstOrNull { it["name"]?.jsonPrimitive?.content == "textures" }
            ?.get("value")?.jsonPrimitive?.content
            ?.let { GLOBAL_JSON.parseToJsonElement(String(Base64.getDecoder().decode(it))).jsonObject }
        val skin = (textures?.get("textures") as? JsonObject)?.get("SKIN") as? JsonObject
        skin?.get("url")?.jsonPrimitive?.content?.let { url ->
            skinFile.ensureParentDirectory().writeBytes(GLOBAL_CLIENT.get(url).readRawBytes())
        } ?: skinFile.delete()
        skin
    }

    val model = (skin?.get("metadata") as? JsonObject)?.get("model")?.jsonPrimitive?.content
    val modelType = if (model == "slim") SkinModelType.ALEX else SkinModelType.STEVE
    if (account.skinModelType != modelType) {
        account.skinModelType = modelType
        AccountsManager.suspendSaveAccount(account)
    }
}
