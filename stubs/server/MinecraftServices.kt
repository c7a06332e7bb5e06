package stubs.server

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Stands in for the Minecraft services API (https://api.minecraftservices.com: GET /minecraft/profile,
 * PUT and DELETE /minecraft/profile/capes/active), Mojang's session server
 * (https://sessionserver.mojang.com: GET /session/minecraft/profile/{id}) and the texture host
 * (https://textures.minecraft.net: GET /texture/{hash}). It keeps one player for the run: the
 * capes the player owns and the active one. A request whose bearer token is not the player's
 * current token gets 401, as one with an expired sign-in does.
 *
 * Use: `MinecraftServices.serve(...)`, then `StubServer.start()`.
 */
object MinecraftServices {
    const val HOST = "api.minecraftservices.com"
    const val SESSION_HOST = "sessionserver.mojang.com"
    const val TEXTURES_HOST = "textures.minecraft.net"

    /** A cape the player owns, with its image. */
    class Cape(val id: String, val alias: String, val image: ByteArray)

    @Volatile
    var accessToken: String = ""

    private var profileId = ""
    private var name = ""
    private var capes: List<Cape> = emptyList()

    @Volatile
    var activeCapeId: String? = null
        private set

    /** Serves the player [name] ([profileId]) signed in with [accessToken], owning [capes]. */
    fun serve(accessToken: String, profileId: String, name: String, capes: List<Cape>, activeCapeId: String? = null) {
        this.accessToken = accessToken
        this.profileId = profileId
        this.name = name
        this.capes = capes
        this.activeCapeId = activeCapeId
        StubServer.handle(HOST, ::services)
        StubServer.handle(SESSION_HOST, ::session)
        StubServer.handle(TEXTURES_HOST, ::textures)
    }

    private fun profile(): String = buildJsonObject {
        put("id", profileId)
        put("name", name)
        put("skins", JsonArray(emptyList()))
        put("capes", buildJsonArray {
            capes.forEach { cape ->
                add(buildJsonObject {
                    put("id", cape.id)
                    put("state", if (cape.id == activeCapeId) "ACTIVE" else "INACTIVE")
                    put("url", "https://$TEXTURES_HOST/texture/${cape.id}")
                    put("alias", cape.alias)
                })
            }
        })
    }.toString()

    private fun services(exchange: HttpExchange) {
        if (exchange.requestHeaders.getFirst("Authorization") != "Bearer $accessToken") {
            exchange.respond(401, """{"path":"${exchange.requestURI.path}","errorMessage":"Unauthorized"}""")
            return
        }
        when (exchange.requestMethod to exchange.requestURI.path) {
            "GET" to "/minecraft/profile" -> exchange.respond(200, profile())
            "PUT" to "/minecraft/profile/capes/active" -> {
                val body = Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject
                val capeId = body["capeId"]?.jsonPrimitive?.content
                if (capes.none { it.id == capeId }) {
                    exchange.respond(400, """{"errorMessage":"profile does not own cape"}""")
                    return
                }
                activeCapeId = capeId
                exchange.respond(200, profile())
            }
            "DELETE" to "/minecraft/profile/capes/active" -> {
                activeCapeId = null
                exchange.respond(200, profile())
            }
            else -> exchange.respond(404, """{"path":"${exchange.requestURI.path}","errorMessage":"Not Found"}""")
        }
    }

    /** The player's textures: the stand-in player has no skin, so the property lists none. */
    private fun session(exchange: HttpExchange) {
        if (exchange.requestURI.path != "/session/minecraft/profile/$profileId") {
            exchange.respond(204, "")
            return
        }
        val textures = buildJsonObject {
            put("profileId", profileId)
            put("profileName", name)
            put("textures", JsonObject(emptyMap()))
        }.toString()
        exchange.respond(200, buildJsonObject {
            put("id", profileId)
            put("name", name)
            put("properties", buildJsonArray {
                add(buildJsonObject {
                    put("name", "textures")
                    put("value", JsonPrimitive(java.util.Base64.getEncoder().encodeToString(textures.toByteArray())))
                })
            })
        }.toString())
    }

    private fun textures(exchange: HttpExchange) {
        val cape = capes.firstOrNull { exchange.requestURI.path == "/texture/${it.id}" }
        if (cape == null) {
            exchange.respond(404, "")
            return
        }
        exchange.responseHeaders.set("Content-Type", "image/png")
        exchange.sendResponseHeaders(200, cape.image.size.toLong())
        exchange.responseBody.use { it.write(cape.image) }
    }
}
