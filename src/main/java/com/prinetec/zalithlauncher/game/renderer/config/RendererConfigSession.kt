package com.prinetec.zalithlauncher.game.renderer.config

/**
 * The editable states of one renderer's entries, either globally ([localStore] is the global
 * store) or for one version. Edits are held until [save].
 */
class RendererConfigSession(
    val rendererId: String,
    val localStore: RendererConfigStore,
    val states: List<ConfigEntryState>
) {
    /** Read from Compose state, so a reader recomposes when an entry is overridden or reset. */
    val hasOverrides: Boolean
        get() = states.any { it.isOverridden }

    fun save() {
        states.forEach { it.save() }
    }

    /**
     * Drops everything the local store holds for this renderer, then reloads each state in order,
     * so inherited defaults follow their reset parents.
     */
    fun resetAll() {
        localStore.removeRenderer(rendererId)
        states.forEach { it.reload() }
    }
}
