package com.prinetec.zalithlauncher.clubz

import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Fills a [ClubZServer]'s folder as the real server would be filled: the pack's files, a .mrpack
 * listing them with their real SHA-1s and sizes, and the manifest that points at the pack.
 */
class ClubZPack(private val server: ClubZServer) {
    /** Serves [bytes] as `files/<path>` and gives its entry for the pack's index. */
    fun file(path: String, bytes: ByteArray): JSONObject {
        val served = File(server.root, "files/$path").apply { parentFile?.mkdirs(); writeBytes(bytes) }
        val sha1 = MessageDigest.getInstance("SHA-1").digest(served.readBytes()).joinToString("") { "%02x".format(it) }
        return JSONObject().put("path", path).put("hashes", JSONObject().put("sha1", sha1))
            .put("downloads", JSONArray().put(server.url("files/$path"))).put("fileSize", served.length())
    }

    /** Writes `<name>.mrpack` and `clubz.json` (the manifest, naming the game server [servidor]) for pack [version]. */
    fun publish(
        version: Int, files: List<JSONObject>, overrides: Map<String, String>, apk: Pair<Int, String>? = null,
        servidor: String = SERVIDOR
    ) {
        val index = JSONObject().put("formatVersion", 1).put("game", "minecraft").put("name", "Club Z pack")
            .put("versionId", "$version").put("files", JSONArray(files))
            .put("dependencies", JSONObject().put("minecraft", "1.21.1").put("neoforge", "21.1.77"))
        val name = "clubz-$version.mrpack"
        ZipOutputStream(File(server.root, name).outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("modrinth.index.json")); zip.write(index.toString().toByteArray())
            overrides.forEach { (path, text) -> zip.putNextEntry(ZipEntry("overrides/$path")); zip.write(text.toByteArray()) }
        }
        val manifest = JSONObject().put("version", version).put("mrpack", server.url(name))
            .put("servidor", servidor).put("modpack", "1.$version")
        apk?.let { (code, file) -> manifest.put("apk_version", code).put("apk", server.url(file)) }
        File(server.root, "clubz.json").writeText(manifest.toString())
    }

    companion object {
        const val SERVIDOR = "127.0.0.1:25565"

        /**
         * Runs the main looper until ClubZ leaves the state it had before [accion] for an end state
         * (LISTO, SIN_CONEXION or ERROR).
         */
        fun esperar(accion: () -> Unit): ClubZ.Estado {
            val antes = ClubZ.estado.value
            accion()
            val limite = System.currentTimeMillis() + 60_000
            while (System.currentTimeMillis() < limite) {
                shadowOf(Looper.getMainLooper()).idle()
                val e = ClubZ.estado.value
                if (e !== antes && e.fase in setOf(ClubZ.Fase.LISTO, ClubZ.Fase.SIN_CONEXION, ClubZ.Fase.ERROR)) return e
                Thread.sleep(20)
            }
            throw AssertionError("ClubZ did not finish: ${ClubZ.estado.value}")
        }
    }
}
