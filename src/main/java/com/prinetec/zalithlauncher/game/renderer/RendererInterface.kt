package com.prinetec.zalithlauncher.game.renderer

import com.prinetec.zalithlauncher.game.renderer.config.ResolvedRendererConfig

/** A renderer the game can start with: its libraries and the game versions it runs. */
interface RendererInterface {
    /** Identifies the renderer in settings and version configs; stable across releases. */
    val uniqueIdentifier: String

    /** The renderer's kind, such as "opengles3_mobileglues". */
    val rendererId: String

    val rendererName: String?

    val rendererSummary: String?

    /** Oldest game version that runs on this renderer, null for no limit. */
    val minMCVersion: String?
        get() = null

    /** Newest game version that runs on this renderer, null for no limit. */
    val maxMCVersion: String?
        get() = null

    /** Libraries loaded before the renderer. */
    val dlopenLibrary: Lazy<List<String>>

    /** The renderer's GL library. */
    val rendererLibrary: String

    /** The renderer's EGL library. */
    val rendererEGL: String

    /** Folder holding the renderer's native libraries, null for the launcher's own. */
    val nativeLibPath: String?
        get() = null

    val mesaBased: Boolean
        get() = false

    fun supportsSfpewByDefault(): Boolean = false

    /** The oldest game version this renderer runs with [config]; [minMCVersion] by default. */
    fun getMinMCVersion(config: ResolvedRendererConfig?): String? = minMCVersion
}
