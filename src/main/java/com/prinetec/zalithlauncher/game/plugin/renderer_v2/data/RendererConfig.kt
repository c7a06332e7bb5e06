package com.prinetec.zalithlauncher.game.plugin.renderer_v2.data

import java.io.File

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

private fun RendererConfig.replacePath(path: String, nativeLibDir: String): String {
    return resolveNativePath(path, nativeLibDir)
}

fun RendererConfig.resolveNativePaths(
    nativeLibDir: String
): RendererConfig {
    val newGlPath = replacePath(rendererGLPath, nativeLibDir)
    val newEglPath = replacePath(rendererEGLPath, nativeLibDir)

    val newDlopenLibPaths = dlopenLibPaths.map { replacePath(it, nativeLibDir) }

    // Only NormalEnv and ToggleableEnv values get resolved. Other env kinds are kept as they are.
    val newEnv = env.map { e ->
        when (e) {
            is RendererConfig.Env.NormalEnv ->
                e.copy(value = replacePath(e.value, nativeLibDir))

            is RendererConfig.Env.ToggleableEnv ->
                e.copy(value = replacePath(e.value, nativeLibDir))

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
