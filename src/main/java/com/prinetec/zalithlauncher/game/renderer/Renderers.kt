package com.prinetec.zalithlauncher.game.renderer

import com.prinetec.zalithlauncher.game.renderer.renderers.MobileGluesRenderer
import com.prinetec.zalithlauncher.setting.RendererSettings

/** The renderers the launcher knows: the built-in ones and those of installed plugins. */
object Renderers {
    private val rendererList = mutableListOf<RendererInterface>()
    private var initialized = false

    val renderers: List<RendererInterface>
        get() = synchronized(this) { rendererList.toList() }

    /** Registers the built-in renderers; later calls do nothing. */
    @Synchronized
    fun init() {
        if (initialized) return
        initialized = true
        rendererList += MobileGluesRenderer
    }

    /** Adds renderers, replacing any with the same unique identifier. */
    @Synchronized
    fun addRenderers(renderers: List<RendererInterface>) {
        val ids = renderers.map { it.uniqueIdentifier }.toSet()
        rendererList.removeAll { it.uniqueIdentifier in ids }
        rendererList += renderers
    }

    fun getRenderer(uniqueIdentifier: String): RendererInterface? =
        renderers.firstOrNull { it.uniqueIdentifier == uniqueIdentifier }

    /**
     * The renderer chosen in [RendererSettings]; the first known one when that one is not
     * installed.
     */
    fun getCurrentRenderer(): RendererInterface {
        init()
        return getRenderer(RendererSettings.renderer.value) ?: renderers.first()
    }
}
