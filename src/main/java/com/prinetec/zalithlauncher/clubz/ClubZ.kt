package com.prinetec.zalithlauncher.clubz

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.setting.RendererSettings
import com.prinetec.zalithlauncher.viewmodel.ModpackImportOperation
import com.prinetec.zalithlauncher.viewmodel.ModpackImportViewModel
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * Actualizador del modpack Club Z.
 *
 * Al ENTRAR a la app, sin pedir nada:
 *   1. Lee el manifiesto (un JSON chiquito que dice la versión vigente del
 *      modpack y dónde está el .mrpack).
 *   2. Si ya tiene esa versión → al juego. Si no (o no hay nada instalado) →
 *      baja el .mrpack, lo sincroniza o lo importa con el importador de Zalith
 *      y configura la versión (servidor, JVM, renderer, memoria).
 */
object ClubZ {

    private const val TAG = "ClubZ"

    /** Nombre EXACTO de la instancia en el launcher. */
    const val VERSION = "Club Z"

    const val MANIFIESTO = "http://203.0.113.10:8090/launcher/movil/clubz.json"

    const val SERVIDOR = "203.0.113.10:25566"

    /** El manifiesto y el servidor se pueden apuntar a otro host con las claves
     *  `manifiesto` y `servidor` de las preferencias [PREFS]; sin ellas valen las
     *  constantes de arriba. */
    private fun direccionManifiesto(ctx: Context): String =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("manifiesto", null) ?: MANIFIESTO

    private fun direccionServidor(ctx: Context): String =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("servidor", null) ?: SERVIDOR

    /** UUID de los renderers MobileGlues y Zink. */
    private const val MOBILEGLUES = "acaf8100-bbaf-4d68-b30d-38bf42fcd640"
    private const val ZINK = "0fa435e2-46df-45c9-906c-b29606aaef00"

    private const val PREFS = "clubz"

    /** Fase actual de la actualización. */
    enum class Fase { REVISANDO, DESCARGANDO, INSTALANDO, LISTO, SIN_CONEXION, ERROR }

    data class Estado(
        val fase: Fase = Fase.REVISANDO,
        val texto: String = "Revisando actualizaciones…",
        /** 0f..1f cuando hay porcentaje que mostrar, null = barra indeterminada. */
        val progreso: Float? = null,
        val packVersion: String? = null,
    )

    private val _estado = MutableStateFlow(Estado())
    val estado: StateFlow<Estado> = _estado

    private fun fijar(fase: Fase, texto: String, progreso: Float? = null) {
        _estado.value = _estado.value.copy(fase = fase, texto = texto, progreso = progreso)
    }

    @Volatile private var trabajando = false
    private var importador: ModpackImportViewModel? = null

    /** Nivel de equipo detectado. */
    enum class Nivel { BAJO, MEDIO, ALTO }
    data class Celular(
        val ramMb: Int,
        val gles: Int,              // reqGlEsVersion, ej 0x00030002 = 3.2
        val vulkan: Boolean,
        val nivel: Nivel,
    ) {
        val glesTexto get() = "${gles shr 16}.${gles and 0xffff}"
    }

    private val _celular = MutableStateFlow<Celular?>(null)
    val celular: StateFlow<Celular?> = _celular

    /** Punto de entrada. */
    fun revisar(activity: ComponentActivity, importador: ModpackImportViewModel) {
        this.importador = importador
        detectarCelular(activity)
        actualizar(activity, forzarVerificacion = false)
    }

    /**
     * REPARAR: vuelve a calcular el SHA1 de cada archivo local (sin usar el
     * caché .clubz_sha1.json) contra el del mrpack y re-baja SOLO lo que esté
     * corrupto o falte.
     */
    fun reparar(activity: ComponentActivity) {
        actualizar(activity, forzarVerificacion = true)
    }

    private fun actualizar(activity: ComponentActivity, forzarVerificacion: Boolean) {
        if (trabajando) return
        trabajando = true
        activity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                fijar(Fase.REVISANDO, "Revisando actualizaciones…")
                val manifiesto = try {
                    JSONObject(leer(direccionManifiesto(activity)))
                } catch (e: Exception) {
                    Log.w(TAG, "Sin manifiesto", e)
                    VersionsManager.waitForRefresh()
                    if (VersionsManager.isVersionExists(VERSION)) {
                        configurar(activity, direccionServidor(activity))
                        fijar(Fase.SIN_CONEXION, "Sin conexión con Club Z: se juega con lo que ya tienes")
                    } else {
                        fijar(Fase.SIN_CONEXION, "Sin conexión: conéctate a internet para bajar Club Z")
                    }
                    return@launch
                }

                val nuevaVersion = manifiesto.getInt("version")
                val urlMrpack = manifiesto.getString("mrpack")
                val servidor = manifiesto.optString("servidor", direccionServidor(activity))
                _estado.value = _estado.value.copy(
                    packVersion = manifiesto.optString("modpack").takeIf { it.isNotBlank() }
                )

                // ¿Hay APK nuevo de la app? Se avisa acá mismo.
                revisarApk(activity, manifiesto)

                val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                VersionsManager.waitForRefresh()
                val instalada = VersionsManager.isVersionExists(VERSION)
                val versionLocal = prefs.getInt("version", 0)

                if (instalada && versionLocal >= nuevaVersion && !forzarVerificacion) {
                    configurar(activity, servidor)
                    fijar(Fase.LISTO, "Listo para jugar")
                    return@launch   // ya está al día
                }

                // El mrpack sirve tanto para importarlo como de fuente de verdad
                // para la sincronización: trae rutas y SHA1 de TODOS los archivos.
                fijar(Fase.DESCARGANDO, "Bajando la lista del modpack…")
                val tmp = File(activity.cacheDir, "clubz.mrpack")
                bajar(urlMrpack, tmp)
                val indice = ZipFile(tmp).use { zip ->
                    JSONObject(
                        zip.getInputStream(zip.getEntry("modrinth.index.json"))
                            .reader().readText()
                    )
                }

                val deps = indice.getJSONObject("dependencies")
                val baseRemota = deps.optString("minecraft") + "|" + deps.optString("neoforge")
                val actual = VersionsManager.versions.value.firstOrNull { it.versionName == VERSION }

                // Instalación sin base guardada: se asume que ya tiene la base actual.
                if (instalada && prefs.getString("base", null) == null) {
                    prefs.edit().putString("base", baseRemota).apply()
                }

                // Si la versión de Minecraft/NeoForge cambió (o no hay nada
                // instalado), se reinstala completo con el importador.
                val baseRemotaPrefs = prefs.getString("base", null)
                if (!instalada || actual == null || baseRemotaPrefs != baseRemota) {
                    instalarCompleto(activity, tmp, instalada, nuevaVersion, baseRemota, servidor)
                    return@launch
                }

                // Base igual: bajar SOLO lo que falte o haya cambiado.
                sincronizar(activity, tmp, indice, actual.gameDir, forzar = forzarVerificacion)
                prefs.edit().putInt("version", nuevaVersion).apply()
                configurar(activity, servidor)
                fijar(
                    Fase.LISTO,
                    if (forzarVerificacion) "Archivos verificados: listo para jugar"
                    else "Actualizado: listo para jugar"
                )
            } catch (e: Exception) {
                // El launcher no se cae: lo peor es que no actualice y se
                // juegue con lo último que bajó.
                Log.w(TAG, "No se pudo actualizar Club Z", e)
                fijar(Fase.ERROR, "Error al actualizar: ${e.message ?: e.javaClass.simpleName}. Toca REPARAR.")
            } finally {
                trabajando = false
            }
        }
    }

    /** Instalación nueva o cambio de base: borrar la vieja (si hubo) e
     *  instalar con el importador, usando el .mrpack ya bajado. */
    private suspend fun instalarCompleto(
        activity: ComponentActivity, tmp: File,
        instalada: Boolean, nuevaVersion: Int, baseRemota: String, servidor: String,
    ) {
        val imp = importador ?: return
        fijar(
            Fase.INSTALANDO,
            if (instalada) "Instalando la nueva versión de Club Z…"
            else "Instalando Club Z por primera vez (tarda unos minutos)…"
        )
        withContext(Dispatchers.Main) {
            if (instalada) {
                VersionsManager.versions.value.firstOrNull { it.versionName == VERSION }
                    ?.let(VersionsManager::deleteVersion)
            }
            imp.nombreAutomatico = VERSION
            val uri: Uri = Uri.fromFile(tmp)
            imp.import(activity, uri) {
                imp.nombreAutomatico = null
                if (imp.importOperation is ModpackImportOperation.Finished) {
                    activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putInt("version", nuevaVersion)
                        .putString("base", baseRemota)
                        .apply()
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        VersionsManager.waitForRefresh()
                        configurar(activity, servidor)
                        fijar(Fase.LISTO, "Club Z instalado: listo para jugar")
                    }
                } else {
                    fijar(Fase.ERROR, "La instalación no terminó. Toca REPARAR para intentar de nuevo.")
                }
            }
        }
    }

    /**
     * Sincroniza los archivos del juego contra `files` del mrpack nuevo:
     * baja los que falten o cuyo SHA1 no coincida, borra .jar de mods que ya
     * no están en la lista, y aplica los overrides (config/defaults). Lleva
     * caché de SHA1 (path→hash con firma de tamaño/fecha) para no recalcular
     * en updates chicos. No pisa un options.txt que ya exista.
     */
    private fun sincronizar(
        ctx: Context, mrpack: File, indice: JSONObject, juego: File, forzar: Boolean,
    ) {
        val cacheFile = File(juego, ".clubz_sha1.json")
        val cache = if (forzar || !cacheFile.exists()) JSONObject()
            else runCatching { JSONObject(cacheFile.readText()) }.getOrDefault(JSONObject())
        val cacheNueva = JSONObject()

        val files = indice.getJSONArray("files")
        val rutasNuevas = HashSet<String>()
        val pendientes = ArrayList<Triple<String, String, Long>>() // path, url, tamañoBytes
        val esperados = HashMap<String, String>() // path → SHA1 del índice

        fijar(Fase.DESCARGANDO, "Comparando archivos…", 0f)

        for (i in 0 until files.length()) {
            val f = files.getJSONObject(i)
            val path = f.getString("path")
            if (path.contains("..")) continue   // jamás rutas que escapen el juego
            rutasNuevas.add(path)
            val sha1 = f.getJSONObject("hashes").getString("sha1")
            val local = File(juego, path)

            val ok = if (!local.isFile) false else {
                val firma = "${local.length()}:${local.lastModified()}"
                val cached = cache.optJSONObject(path)
                val hash = if (cached != null && cached.optString("k") == firma)
                    cached.optString("s") else sha1De(local)
                cacheNueva.put(path, JSONObject().put("k", "${local.length()}:${local.lastModified()}").put("s", hash))
                hash == sha1
            }
            if (!ok) {
                val url = f.getJSONArray("downloads").getString(0)
                val tam = f.optLong("fileSize", 0)
                pendientes.add(Triple(path, url, tam))
                esperados[path] = sha1
            }

            if (i % 20 == 0) fijar(Fase.DESCARGANDO, "Comparando archivos…", i.toFloat() / files.length())
        }

        // borrar mods viejos que ya no están en la nueva lista
        File(juego, "mods").listFiles()?.forEach { archivo ->
            if (archivo.isFile && archivo.name.endsWith(".jar")
                && !rutasNuevas.contains("mods/${archivo.name}")
            ) archivo.delete()
        }

        // bajar faltantes/corruptos con progreso por bytes
        val totalBytes = pendientes.sumOf { it.third }.coerceAtLeast(1)
        var hecho = 0L
        pendientes.forEachIndexed { idx, (path, url, tam) ->
            val destino = File(juego, path)
            destino.parentFile?.mkdirs()
            fijar(Fase.DESCARGANDO, "Bajando ${idx + 1} de ${pendientes.size}: ${destino.name}",
                hecho.toFloat() / totalBytes)
            bajar(url, destino) { descargados ->
                fijar(Fase.DESCARGANDO, "Bajando ${idx + 1} de ${pendientes.size}: ${destino.name}",
                    (hecho + descargados).toFloat() / totalBytes)
            }
            hecho += tam
            // Un archivo cortado o alterado hace fallar la actualización: no se guarda la versión
            // y el próximo intento lo vuelve a bajar.
            val hash = sha1De(destino)
            if (hash != esperados[path]) throw IOException("${destino.name} llegó dañado (SHA1 distinto)")
            cacheNueva.put(path, JSONObject()
                .put("k", "${destino.length()}:${destino.lastModified()}")
                .put("s", hash))
        }

        // overrides (config/defaults del modpack). NO pisa options.txt si ya existe.
        ZipFile(mrpack).use { zip ->
            zip.entries().asSequence()
                .filter { !it.isDirectory && it.name.startsWith("overrides/") && !it.name.contains("..") }
                .forEach { entry ->
                    val destino = File(juego, entry.name.removePrefix("overrides/"))
                    destino.parentFile?.mkdirs()
                    if (destino.name == "options.txt" && destino.exists()) return@forEach
                    zip.getInputStream(entry).use { ins ->
                        FileOutputStream(destino).use { out -> ins.copyTo(out) }
                    }
                }
        }

        cacheFile.writeText(cacheNueva.toString())
        Log.i(TAG, "Sincronizado: ${pendientes.size} archivos bajados")
    }

    private fun sha1De(f: File): String {
        val md = MessageDigest.getInstance("SHA-1")
        FileInputStream(f).use { ins ->
            val buf = ByteArray(65536)
            while (true) {
                val n = ins.read(buf)
                if (n < 0) break
                md.update(buf, 0, n)
            }
        }
        return md.digest().joinToString("") { "%02x".format(it) }
    }

    /** Lee la RAM (ActivityManager, con /proc/meminfo de respaldo) y el GPU
     *  (GLES + soporte Vulkan) y fija el perfil inicial de renderizado.
     *  Esto solo manda en la primera corrida (bandera `ajustes_iniciales_2`). */
    private fun detectarCelular(ctx: Context) {
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        am.getMemoryInfo(mi)
        // Si totalMem no da un valor útil, /proc/meminfo como respaldo.
        val ram = (mi.totalMem / (1024 * 1024)).toInt().takeIf { it > 0 } ?: ramTotalMb()

        val gles = am.deviceConfigurationInfo.reqGlEsVersion
        val vulkan = ctx.packageManager.hasSystemFeature("android.hardware.vulkan.version")

        val nivel = when {
            ram < 5_000 -> Nivel.BAJO
            ram < 7_500 -> Nivel.MEDIO
            else -> Nivel.ALTO
        }
        _celular.value = Celular(ram, gles, vulkan, nivel)

        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (prefs.getBoolean("ajustes_iniciales_2", false)) return
        val r = RendererSettings
        runCatching {
            r.resolutionRatio.save(when (nivel) {
                Nivel.BAJO -> 55; Nivel.MEDIO -> 70; Nivel.ALTO -> 85
            })
            // Rendimiento sostenido activado de salida en todos.
            r.sustainedPerformance.save(true)
            r.renderer.save(rendererPara(gles, vulkan))
        }
        prefs.edit().putBoolean("ajustes_iniciales_2", true).apply()
    }

    /** Zink si el equipo tiene GLES menor a 3.0 y Vulkan; si no, MobileGlues. */
    private fun rendererPara(gles: Int, vulkan: Boolean): String = when {
        gles < 0x00030000 && vulkan -> ZINK
        else -> MOBILEGLUES
    }

    /** Deja la versión lista para jugar: servidor + JVM, renderer según equipo y
     *  memoria al ~50% del físico acotado a 2-4 GB si la guardada queda fuera
     *  de rango. Solo guarda la configuración si algo cambió. */
    private fun configurar(ctx: Context, servidor: String) {
        val v = VersionsManager.versions.value.firstOrNull { it.versionName == VERSION } ?: return
        val chip = _celular.value
        val c = v.versionConfig
        var cambio = false

        fun fija(campo: String, actual: Any?, esperado: Any?, aplicar: () -> Unit) {
            if (actual != esperado) { aplicar(); cambio = true }
        }
        fija("serverIp", c.serverIp, servidor) { c.serverIp = servidor }
        // JVM: marca de celular (clubz.movil) y G1GC afinado.
        val jvm = run {
            var j = c.jvmArgs
            if ("clubz.movil" !in j) j = "$j -Dclubz.movil=true"
            if ("UseG1GC" !in j) j = "$j -XX:+UseG1GC -XX:MaxGCPauseMillis=40 -XX:+UseStringDeduplication"
            j.trim()
        }
        fija("jvmArgs", c.jvmArgs, jvm) { c.jvmArgs = jvm }
        // Renderer según el hardware del equipo; se reafirma en cada inicio.
        // Sin datos del celular se asume GLES 3.2 sin Vulkan.
        val rendererEsperado = rendererPara(chip?.gles ?: 0x00030002, chip?.vulkan ?: false)
        fija("renderer", c.renderer, rendererEsperado) { c.renderer = rendererEsperado }
        // Memoria: ~50% de la RAM real, mínimo 2 GB, tope 4 GB. Se corrige si
        // quedó bajo 2 GB o deja menos de 1 GB para Android.
        val total = chip?.ramMb ?: ramTotalMb()
        if (total > 0) {
            val halfRam = (total / 2).coerceIn(2048, 4096)
            if (c.ramAllocation < 2048 || c.ramAllocation > total - 1024) {
                c.ramAllocation = halfRam; cambio = true
            }
        }
        if (cambio) c.save()
        // Deja Club Z como la versión seleccionada.
        VersionsManager.saveCurrentVersion(VERSION)
    }

    private fun ramTotalMb(): Int = try {
        val linea = File("/proc/meminfo").readLines().first { it.startsWith("MemTotal") }
        (linea.filter(Char::isDigit).toLong() / 1024).toInt()
    } catch (e: Exception) {
        -1
    }

    // ── APK NUEVO DE LA APP ─────────────────────────────────────────────────
    // El manifiesto trae apk_version + apk; al bajar se le pasa a Android el
    // diálogo de instalar paquete (pide el permiso "instalar apps
    // desconocidas" si hace falta).

    data class ApkNuevo(
        val version: Int,
        val url: String,
        var bajando: Boolean = false,
        val progreso: Float = 0f,
    )

    private val _apk = MutableStateFlow<ApkNuevo?>(null)
    /** App nueva disponible (null = al día o aún no revisado). */
    val apk: StateFlow<ApkNuevo?> = _apk

    private fun versionApk(ctx: Context): Long = runCatching {
        val pi = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode
        else @Suppress("DEPRECATION") pi.versionCode.toLong()
    }.getOrDefault(0L)

    private fun revisarApk(ctx: Context, manifiesto: JSONObject) {
        val nueva = manifiesto.optInt("apk_version", 0)
        val url = manifiesto.optString("apk")
        _apk.value = if (nueva > versionApk(ctx) && url.isNotBlank()) ApkNuevo(nueva, url) else null
    }

    /** Baja el APK y dispara el instalador de Android. */
    fun instalarApk(activity: ComponentActivity) {
        val info = _apk.value ?: return
        if (info.bajando) return
        if (!activity.packageManager.canRequestPackageInstalls()) {
            activity.startActivity(Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:${activity.packageName}")
            ))
            return
        }
        _apk.value = info.copy(bajando = true, progreso = 0f)
        activity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val dest = File(activity.cacheDir, "ClubZ-Celular.apk")
                var total = 1L
                bajar(info.url, dest, alAbrir = { total = it.coerceAtLeast(1) }) { leido ->
                    _apk.value = info.copy(bajando = true, progreso = leido.toFloat() / total)
                }
                val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.provider", dest)
                withContext(Dispatchers.Main) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(uri, "application/vnd.android.package-archive")
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                }
                _apk.value = info.copy(bajando = false, progreso = 1f)
            } catch (e: Exception) {
                Log.w(TAG, "No se pudo bajar el APK", e)
                _apk.value = info.copy(bajando = false, progreso = 0f)
            }
        }
    }

    // --- red: HttpURLConnection ------

    private fun conexion(url: String) = (URL(url).openConnection() as HttpURLConnection).apply {
        connectTimeout = 15_000
        readTimeout = 60_000
        setRequestProperty("User-Agent", "ClubZ-Launcher-Android")
    }

    private fun leer(url: String): String =
        conexion(url).inputStream.use { it.readBytes().toString(Charsets.UTF_8) }

    private fun bajar(url: String, destino: File, alAbrir: (Long) -> Unit = {}, progreso: (Long) -> Unit = {}) {
        // Hasta 3 intentos. Cada intento baja a un .tmp y solo al completarse
        // lo renombra a `destino`, para no dejar archivos truncados.
        val tmp = File(destino.parentFile, destino.name + ".tmp")
        var ultimo: Exception? = null
        repeat(3) { intento ->
            try {
                val con = conexion(url)
                alAbrir(con.contentLengthLong)
                con.inputStream.use { ins ->
                    FileOutputStream(tmp).use { out ->
                        val buf = ByteArray(64 * 1024)
                        var total = 0L
                        var ultimoAviso = 0L
                        while (true) {
                            val n = ins.read(buf)
                            if (n < 0) break
                            out.write(buf, 0, n)
                            total += n
                            if (total - ultimoAviso > 256 * 1024) { ultimoAviso = total; progreso(total) }
                        }
                    }
                }
                if (destino.exists()) destino.delete()
                if (!tmp.renameTo(destino)) {
                    // si renameTo falla, copiar de respaldo
                    tmp.copyTo(destino, overwrite = true)
                    tmp.delete()
                }
                return
            } catch (e: Exception) {
                ultimo = e
                Log.w(TAG, "Descarga falló (intento ${intento + 1}): $url", e)
                Thread.sleep(1_500L * (intento + 1))
            }
        }
        tmp.delete()
        throw ultimo ?: IllegalStateException("No se pudo bajar $url")
    }
}
