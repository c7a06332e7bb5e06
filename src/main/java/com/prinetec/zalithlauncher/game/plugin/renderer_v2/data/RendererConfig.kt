package com.prinetec.zalithlauncher.game.plugin.renderer_v2.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.io.File

/**
 * A renderer plugin's description of its renderer.
 * @property rendererGLPath the GL library; "**|" marks a path in the plugin's native folder
 * @property env the environment the renderer takes: fixed values and options for the user
 */
@Serializable
data class RendererConfig(
    val rendererId: String,
    val displayName: String? = null,
    val rendererGLPath: String,
    val rendererEGLPath: String,
    val minMCVer: String? = null,
    val maxMCVer: String? = null,
    val dlopenLibPaths: List<String> = emptyList(),
    val env: List<Env> = emptyList()
) {
    /** A text of the plugin, named by [key] among its string resources. */
    @Serializable
    data class MetaString(val key: String? = null)

    /** One environment variable; the JSON "type" field names the kind. */
    @Serializable
    sealed interface Env {
        val key: String

        /** Always set to [value]. */
        @Serializable
        @SerialName("normal")
        data class NormalEnv(override val key: String, val value: String) : Env

        /** One of [items]; [check] non-null lets the user turn it off. */
        @Serializable
        @SerialName("selectable")
        data class SelectableEnv(
            override val key: String,
            val title: MetaString? = null,
            val items: Items,
            val check: Boolean? = null
        ) : Env {
            @Serializable
            data class Items(val defaultValue: String, val values: List<String> = emptyList())
        }

        /** Free text, unset while empty. */
        @Serializable
        @SerialName("customizable")
        data class CustomizableEnv(
            override val key: String,
            val title: MetaString? = null,
            val defaultValue: String? = null
        ) : Env

        /** Set to [value] while switched on; [toggle] is the initial state. */
        @Serializable
        @SerialName("toggleable")
        data class ToggleableEnv(
            override val key: String,
            val title: MetaString? = null,
            val toggle: Boolean = false,
            val value: String
        ) : Env
    }
}

/**
 * Values starting with "**|" are relative to nativeLibDir, so "**|libGL.so" with "/data/lib"
 * becomes "/data/lib/libGL.so". Any other value passes through unchanged.
 */
private fun resolveNativePath(path: String, nativeLibDir: String): String {
    return if (path.startsWith("**|")) {
        File(nativeLibDir, path.removePrefix("**|")).absolutePath
    } else {
        path
    }
}

fun RendererConfig.resolveNativePaths(
    nativeLibDir: String
): RendererConfig {
    val newGlPath = resolveNativePath(rendererGLPath, nativeLibDir)
    val newEglPath = resolveNativePath(rendererEGLPath, nativeLibDir)

    val newDlopenLibPaths = dlopenLibPaths.map { resolveNativePath(it, nativeLibDir) }

    // Only NormalEnv and ToggleableEnv values get resolved. Other env kinds are kept as they are.
    val newEnv = env.map { e ->
        when (e) {
            is RendererConfig.Env.NormalEnv ->
                e.copy(value = resolveNativePath(e.value, nativeLibDir))

            is RendererConfig.Env.ToggleableEnv ->
                e.copy(value = resolveNativePath(e.value, nativeLibDir))

            else -> e
        }
    }

    return copy(
        rendererGLPath = newGlPath,
        rendererEGLPath = newEglPath,
        dlopenLibPaths = newDlopenLibPaths,
        env = newEnv
    )
}
