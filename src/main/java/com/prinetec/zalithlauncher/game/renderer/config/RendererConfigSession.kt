package com.prinetec.zalithlauncher.game.renderer.config

import com.prinetec.zalithlauncher.game.renderer.ConfigurableRenderer
import java.io.File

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

/**
 * Builds a session over the version's store when [versionFolder] is given, otherwise over the
 * global store. Legacy global keys are migrated first. Each state inherits from the states
 * before it.
 */
fun loadRendererConfigSession(
    rendererId: String,
    renderer: ConfigurableRenderer,
    versionFolder: File?
): RendererConfigSession {
    GlobalRendererConfigStore.migrateLegacy(rendererId, renderer.legacyConfigKeys)
    val localStore = versionFolder?.let(::VersionRendererConfigStore) ?: GlobalRendererConfigStore
    val states = mutableListOf<ConfigEntryState>()
    renderer.configSpec.entries.forEach { entry ->
        states += ConfigEntryState(
            rendererId = rendererId,
            entry = entry,
            localStore = localStore,
            globalStore = GlobalRendererConfigStore,
            inheritedValues = { states.associate { it.entry.id to it.value } }
        )
    }
    return RendererConfigSession(rendererId, localStore, states)
}

/** Saves the session's pending edits when its dialog closes. */
fun onDisposeSession(session: RendererConfigSession) {
    session.save()
}
