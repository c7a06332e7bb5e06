/*
 * Wraps a parsed RendererConfig, together with its package name, native library path and summary,
 * as a plugin that is also a configurable renderer. Most properties read straight from the config
 * or the constructor values. Only configSpec is computed ahead of time, when the object is built.
 */
package com.prinetec.zalithlauncher.game.plugin.renderer_v2

import com.prinetec.zalithlauncher.game.plugin.Plugin
import com.prinetec.zalithlauncher.game.plugin.renderer_v2.data.RendererConfig
import com.prinetec.zalithlauncher.game.renderer.ConfigurableRenderer
import com.prinetec.zalithlauncher.game.renderer.config.RendererConfigSpec

class RendererV2Data(
    val packageName: String,
    val nativePath: String,
    val summary: String,
    val renderer: RendererConfig,
    genText: (key: String) -> String?
) : ConfigurableRenderer, Plugin {
    /**
     * Computed once at construction, so genText is called only then.
     */
    override val configSpec: RendererConfigSpec = renderer.toConfigSpec(genText)

    /**
     * Both this and identifier return packageName, so the plugin and renderer identities always
     * match.
     */
    override val uniqueIdentifier: String
        get() = packageName

    override val rendererId: String
        get() = renderer.rendererId

    override val rendererName: String?
        get() = renderer.displayName

    override val rendererSummary: String?
        get() = summary

    override val rendererLibrary: String
        get() = renderer.rendererGLPath

    override val rendererEGL: String
        get() = renderer.rendererEGLPath

    override val minMCVersion: String?
        get() = renderer.minMCVer

    override val maxMCVersion: String?
        get() = renderer.maxMCVer

    /**
     * The getter builds a new Lazy on every read, so the path list is not cached between separate
     * reads of this property.
     */
    override val dlopenLibrary: Lazy<List<String>>
        get() = lazy { renderer.dlopenLibPaths }

    override val nativeLibPath: String
        get() = nativePath

    override val identifier: String
        get() = packageName
    /**
     * Always true, whatever the renderer config declares.
     */
    override val mesaBased: Boolean = true

}
