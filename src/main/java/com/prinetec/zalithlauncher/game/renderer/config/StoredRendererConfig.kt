package com.prinetec.zalithlauncher.game.renderer.config

import kotlinx.serialization.Serializable

/**
 * Stored renderer settings, keyed by renderer.
 */
@Serializable
data class StoredRendererConfig(
    val formatVersion: Int = 1,
    val renderers: Map<String, StoredRendererEntries> = linkedMapOf()
)
