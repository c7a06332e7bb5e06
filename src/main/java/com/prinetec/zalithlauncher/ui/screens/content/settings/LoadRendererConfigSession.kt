package com.prinetec.zalithlauncher.ui.screens.content.settings

import com.prinetec.zalithlauncher.game.renderer.ConfigurableRenderer
import com.prinetec.zalithlauncher.game.renderer.config.ConfigEntryState
import com.prinetec.zalithlauncher.game.renderer.config.GlobalRendererConfigStore
import com.prinetec.zalithlauncher.game.renderer.config.RendererConfigSession
import com.prinetec.zalithlauncher.game.renderer.config.VersionRendererConfigStore
import java.io.File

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
