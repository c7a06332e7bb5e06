/*
 * Defines the MobileGlues renderer: its fixed identifiers, native library names, and a declarative
 * settings spec of switches, choices, ordered choices and one number field. At launch,
 * getConfiguredEnv first merges the resolved config's JSON fields into config.json under a private
 * "mobileglues" directory, then returns the resolved environment plus MG_DIR_PATH pointing at that
 * directory. A sidecar file, launcher-keys, records which JSON keys the launcher wrote last time,
 * so keys that are no longer set are removed while other keys in config.json are kept. Both files
 * are written through a temp-file-then-move helper, which reports success as a Boolean instead of
 * throwing.
 */
package com.prinetec.zalithlauncher.game.renderer.renderers

import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.renderer.ConfigurableRenderer
import com.prinetec.zalithlauncher.game.renderer.config.ConfigScalar
import com.prinetec.zalithlauncher.game.renderer.config.ConfigTarget
import com.prinetec.zalithlauncher.game.renderer.config.ResolvedRendererConfig
import com.prinetec.zalithlauncher.game.renderer.config.rendererConfigSpec
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.utils.logging.Logger
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import org.json.JSONObject

/**
 * Singleton object, so the spec below is built once and shared by every launch; it holds no
 * mutable state of its own, and all persistent state lives in the two files on disk.
 */
object MobileGluesRenderer : ConfigurableRenderer {
    override val uniqueIdentifier: String = "acaf8100-bbaf-4d68-b30d-38bf42fcd640"
    override val rendererId: String = "opengles3_mobileglues"

    override val rendererName: String = "MobileGlues"
    override val rendererSummary: String = "OpenGL 4.0"

    override fun supportsSfpewByDefault() = true
    /**
     * Gives "1.17" only when a config is present and its SFPEW layer is explicitly off; a null
     * config makes `null == false` false, so the result is null, as it is when the layer is on.
     */
    override fun getMinMCVersion(config: ResolvedRendererConfig?): String? =
        if (config?.sfpewLayerEnabled == false) "1.17" else null

    /**
     * The file write happens as a side effect before the map is built, so callers get the path
     * only after config.json has been merged. Map `+` lets the right side win, so MG_DIR_PATH
     * replaces any same-named entry from config.environment.
     */
    override fun getConfiguredEnv(config: ResolvedRendererConfig): Map<String, String> {
        val mgDir = File(PathManager.DIR_FILES_PRIVATE, "mobileglues")
        writeMobileGluesConfig(mgDir, config.jsonFields)
        return config.environment + mapOf("MG_DIR_PATH" to mgDir.absolutePath)
    }
    /**
     * No extra libraries are preloaded; the lazy wrapper only satisfies the interface type.
     */
    override val dlopenLibrary: Lazy<List<String>> = lazy { listOf() }
    override val rendererLibrary: String = "libmobileglues.so"
    /**
     * The same shared object serves as both the GL library and the EGL library, matching LIBGL_EGL
     * in the fixed environment below.
     */
    override val rendererEGL: String = "libmobileglues.so"
    override val legacyConfigKeys: List<String> = listOf("builtin:mobileglues")

    override val configSpec = rendererConfigSpec {
        // These pairs are set on every launch, whatever the user selects.
        fixedEnv("LIBGL_ES" to "3", "LIBGL_EGL" to "libmobileglues.so")

        // Its target is the SFPEW layer setting itself, not an environment variable or a JSON
        // field.
        switch(
            "sfpewLayer",
            R.string.renderer_config_mg_sfpew_title,
            R.string.renderer_config_mg_sfpew_desc,
            defaultValue = true,
            target = ConfigTarget.SfpewLayer,
        )
        // Unlike most switches here, this one goes to the process environment, not to config.json.
        switch(
            "MG_COUNT_LAUNCH",
            R.string.renderer_config_mg_count_launch_title,
            R.string.renderer_config_mg_count_launch_desc,
            defaultValue = true,
            target = ConfigTarget.Environment("MG_COUNT_LAUNCH"),
        )
        // Stored as an integer code from 0 to 3 with default 0; this choice names no explicit
        // target.
        choice(
            "enableANGLE",
            R.string.renderer_config_mg_angle_title,
            R.string.renderer_config_mg_angle_desc,
            defaultValue = 0,
        ) {
            option(0, R.string.renderer_config_mg_angle_disable_when_possible)
            option(1, R.string.renderer_config_mg_angle_enable_when_possible)
            option(2, R.string.renderer_config_mg_angle_force_disable)
            option(3, R.string.renderer_config_mg_angle_force_enable)
        }
        choice(
            "enableNoError",
            R.string.renderer_config_mg_noerror_title,
            R.string.renderer_config_mg_noerror_desc,
            defaultValue = 0,
        ) {
            option(0, R.string.renderer_config_mg_noerror_auto)
            option(1, R.string.renderer_config_mg_noerror_off)
            option(2, R.string.renderer_config_mg_noerror_shader)
            option(3, R.string.renderer_config_mg_noerror_framebuffer)
        }

        // The user reorders these eight names; the default list shown is the starting order.
        orderedChoice(
            key = "multidrawOrder",
            titleRes = R.string.renderer_config_mg_multidraw_order_title,
            descRes = R.string.renderer_config_mg_multidraw_order_desc,
            defaultOrder = listOf(
                "native",
                "multiindirect",
                "multibasevertex",
                "multiarrays",
                "indirect",
                "basevertex",
                "unroll",
                "compute",
            ),
        ) {
            option("native", R.string.renderer_config_mg_multidraw_native, R.string.renderer_config_mg_multidraw_native_desc)
            option("multiindirect", "MultiIndirect")
            option("multibasevertex", "MultiBaseVertex")
            option("multiarrays", "MultiArrays")
            option("indirect", "Indirect")
            option("basevertex", "BaseVertex")
            option("unroll", R.string.renderer_config_mg_multidraw_unroll)
            option("compute", R.string.renderer_config_mg_multidraw_compute)
        }
        // Each child list below points to multidrawOrder as its parent and carries its own
        // nativeValue. It offers only a subset of the parent's names: here three, with
        // "multiarrays" first by default.
        orderedChoice(
            key = "multidrawOrderArrays",
            titleStr = "glMultiDrawArrays",
            descRes = R.string.renderer_config_mg_multidraw_exception_desc,
            defaultOrder = listOf("multiarrays", "multiindirect", "unroll"),
            isModifier = false,
            parentKey = "multidrawOrder",
            nativeValue = "multiarrays",
        ) {
            option("multiarrays", "MultiArrays")
            option("multiindirect", "MultiIndirect")
            option("unroll", R.string.renderer_config_mg_multidraw_unroll)
        }
        orderedChoice(
            key = "multidrawOrderElements",
            titleStr = "glMultiDrawElements",
            descRes = R.string.renderer_config_mg_multidraw_exception_desc,
            defaultOrder = listOf("multiarrays", "multiindirect", "multibasevertex", "indirect", "unroll"),
            isModifier = false,
            parentKey = "multidrawOrder",
            nativeValue = "multiarrays",
        ) {
            option("multiarrays", "MultiArrays")
            option("multiindirect", "MultiIndirect")
            option("multibasevertex", "MultiBaseVertex")
            option("indirect", "Indirect")
            option("unroll", R.string.renderer_config_mg_multidraw_unroll)
        }
        // This list is the only child that includes "basevertex" and "compute", six entries in
        // all.
        orderedChoice(
            key = "multidrawOrderElementsBaseVertex",
            titleStr = "glMultiDrawElementsBaseVertex",
            descRes = R.string.renderer_config_mg_multidraw_exception_desc,
            defaultOrder = listOf(
                "multibasevertex",
                "multiindirect",
                "indirect",
                "basevertex",
                "unroll",
                "compute",
            ),
            isModifier = false,
            parentKey = "multidrawOrder",
            nativeValue = "multibasevertex",
        ) {
            option("multibasevertex", "MultiBaseVertex")
            option("multiindirect", "MultiIndirect")
            option("indirect", "Indirect")
            option("basevertex", "BaseVertex")
            option("unroll", R.string.renderer_config_mg_multidraw_unroll)
            option("compute", R.string.renderer_config_mg_multidraw_compute)
        }
        orderedChoice(
            key = "multidrawOrderArraysIndirect",
            titleStr = "glMultiDrawArraysIndirect",
            descRes = R.string.renderer_config_mg_multidraw_exception_desc,
            defaultOrder = listOf("multiindirect", "indirect"),
            isModifier = false,
            parentKey = "multidrawOrder",
            nativeValue = "multiindirect",
        ) {
            option("multiindirect", "MultiIndirect")
            option("indirect", "Indirect")
        }
        orderedChoice(
            key = "multidrawOrderElementsIndirect",
            titleStr = "glMultiDrawElementsIndirect",
            descRes = R.string.renderer_config_mg_multidraw_exception_desc,
            defaultOrder = listOf("multiindirect", "indirect"),
            isModifier = false,
            parentKey = "multidrawOrder",
            nativeValue = "multiindirect",
        ) {
            option("multiindirect", "MultiIndirect")
            option("indirect", "Indirect")
        }

        switch(
            "angleDepthClearFixMode",
            R.string.renderer_config_mg_depthfix_title,
            R.string.renderer_config_mg_depthfix_desc,
            defaultValue = false,
            target = ConfigTarget.JsonField("angleDepthClearFixMode"),
        )
        // Codes follow major times ten plus minor, as the labels show (46 is 4.6, 32 is 3.2); 0
        // means automatic.
        choice(
            "customGLVersion",
            R.string.renderer_config_mg_glversion_title,
            R.string.renderer_config_mg_glversion_desc,
            defaultValue = 0,
        ) {
            option(0, R.string.renderer_config_mg_glversion_automatic)
            option(46, "OpenGL 4.6")
            option(45, "OpenGL 4.5")
            option(44, "OpenGL 4.4")
            option(43, "OpenGL 4.3")
            option(42, "OpenGL 4.2")
            option(41, "OpenGL 4.1")
            option(40, "OpenGL 4.0")
            option(33, "OpenGL 3.3")
            option(32, "OpenGL 3.2")
        }
        // Written to config.json; the default is 32, and -1 is stored when the field is left
        // empty.
        number(
            key = "maxGlslCacheSize",
            titleRes = R.string.renderer_config_mg_glslcache_title,
            descRes = R.string.renderer_config_mg_glslcache_desc,
            default = ConfigScalar.IntValue(32),
            emptyValue = ConfigScalar.IntValue(-1),
            target = ConfigTarget.JsonField("maxGlslCacheSize"),
        )
        switch(
            "enableExtTimerQuery",
            R.string.renderer_config_mg_ext_timer_title,
            R.string.renderer_config_mg_ext_timer_desc,
            defaultValue = true,
            target = ConfigTarget.JsonField("enableExtTimerQuery"),
        )
        switch(
            "enableExtComputeShader",
            R.string.renderer_config_mg_ext_compute_title,
            R.string.renderer_config_mg_ext_compute_desc,
            defaultValue = false,
            target = ConfigTarget.JsonField("enableExtComputeShader"),
        )
        switch(
            "enableExtDirectStateAccess",
            R.string.renderer_config_mg_ext_dsa_title,
            R.string.renderer_config_mg_ext_dsa_desc,
            defaultValue = false,
            target = ConfigTarget.JsonField("enableExtDirectStateAccess"),
        )
        // Code 0 disables the feature, and 1 to 4 select the quality levels in the order listed.
        choice(
            "fsr1Setting",
            R.string.renderer_config_mg_fsr1_title,
            R.string.renderer_config_mg_fsr1_desc,
            defaultValue = 0,
        ) {
            option(0, R.string.generic_disable)
            option(1, R.string.renderer_config_mg_fsr1_ultra_quality)
            option(2, R.string.renderer_config_mg_fsr1_quality)
            option(3, R.string.renderer_config_mg_fsr1_balanced)
            option(4, R.string.renderer_config_mg_fsr1_performance)
        }
    }

    /**
     * Writes config.json in the MobileGlues directory.
     * Keys written by the launcher are tracked in launcher-keys, so that keys no longer set get removed again.
     */
    private fun writeMobileGluesConfig(mgDir: File, fields: Map<String, ConfigScalar>) {
        // Holds one key per line, as written at the end of writeMobileGluesConfig.
        val managedKeysFile = File(mgDir, "launcher-keys")
        // A read failure is logged and treated as "no previous keys", so stale keys from that run
        // cannot be removed. Blank lines are dropped, and a linked set keeps the file order.
        val previousKeys = if (managedKeysFile.isFile) runCatching {
            managedKeysFile.readLines().filter(String::isNotBlank).toCollection(linkedSetOf())
        }.getOrElse { error ->
            Logger.warning("MobileGluesRenderer", "Failed to read the launcher-managed MobileGlues keys.", error)
            emptySet()
        } else emptySet()
        val currentKeys = fields.keys.toSet()
        // With nothing to set and nothing to clean up, neither file is touched and the directory
        // is not created.
        if (currentKeys.isEmpty() && previousKeys.isEmpty()) return

        val configFile = File(mgDir, "config.json")
        // An unreadable config.json counts as absent (null), which also forces a write later,
        // because newText can then never equal oldText.
        val oldText = if (configFile.isFile) runCatching { configFile.readText() }.getOrNull() else null
        // Malformed JSON falls back to an empty object, so any keys the user kept in a broken file
        // are dropped on the next write.
        val json = runCatching { oldText?.let(::JSONObject) ?: JSONObject() }.getOrDefault(JSONObject())

        runCatching {
            // Only keys the launcher wrote before but does not write now are removed. Example:
            // previous {a, b} and current {b, c} remove a, then put b and c; user keys are left
            // alone.
            previousKeys.filter { it !in currentKeys }.forEach(json::remove)
            // Each scalar variant is put with its native type, so booleans and numbers stay
            // unquoted in the JSON.
            fields.forEach { (key, value) ->
                when (value) {
                    is ConfigScalar.StringValue -> json.put(key, value.value)
                    is ConfigScalar.BooleanValue -> json.put(key, value.value)
                    is ConfigScalar.IntValue -> json.put(key, value.value)
                    is ConfigScalar.DoubleValue -> json.put(key, value.value)
                }
            }
        }.onFailure { error ->
            Logger.warning("MobileGluesRenderer", "Failed to merge the MobileGlues configuration.", error)
            // Returning here skips both writes, leaving config.json and launcher-keys as they
            // were.
            return
        }

        val newText = json.toString()
        // Rewrite the file only when the content differs.
        if (newText == oldText || writeFileAtomically(configFile, newText)) {
            // The keys file is updated only once config.json is in place, either unchanged or
            // written successfully. If the write fails, the old keys stay recorded and are cleaned
            // up on a later launch.
            if (currentKeys != previousKeys) {
                // Having no keys left means the sidecar is deleted rather than written empty,
                // which matches the early return above on later runs.
                if (currentKeys.isEmpty()) {
                    if (managedKeysFile.exists() && !managedKeysFile.delete()) {
                        Logger.warning("MobileGluesRenderer", "Failed to clear the launcher-managed MobileGlues keys.")
                    }
                } else {
                    // Sorting gives stable file content across runs; the Boolean result is
                    // ignored, and a failure is logged inside the helper.
                    writeFileAtomically(managedKeysFile, currentKeys.sorted().joinToString("\n"))
                }
            }
        }
    }

    /**
     * Writes to a sibling "<name>.tmp", syncs it, then moves it over the target, so readers see
     * either the old file or the whole new one. Returns false after logging on any failure.
     */
    private fun writeFileAtomically(file: File, content: String): Boolean {
        // Built outside runCatching so the failure handler can delete the temp file.
        val tmpFile = File(file.absoluteFile.parentFile, "${file.name}.tmp")
        return runCatching {
            val parent = requireNotNull(file.absoluteFile.parentFile)
            // The mkdirs result is not checked; if creation fails, opening the stream throws and
            // the outer handler reports it.
            if (!parent.isDirectory) parent.mkdirs()
            tmpFile.outputStream().use {
                it.write(content.toByteArray(Charsets.UTF_8))
                // Forces the bytes to storage before the rename, so the moved file is never left
                // partly written on disk.
                it.fd.sync()
            }
            runCatching {
                // An atomic rename is tried first; some file systems reject ATOMIC_MOVE and throw.
                Files.move(
                    tmpFile.toPath(), file.toPath(),
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE
                )
            }.onFailure {
                // A plain replace is the fallback; if it also throws, the exception reaches the
                // outer onFailure, which deletes the temp file and returns false.
                Files.move(
                    tmpFile.toPath(), file.toPath(),
                    StandardCopyOption.REPLACE_EXISTING
                )
            }
        }.onFailure { error ->
            tmpFile.delete()
            Logger.warning("MobileGluesRenderer", "Failed to write ${file.name}.", error)
        }.isSuccess
    }
}
