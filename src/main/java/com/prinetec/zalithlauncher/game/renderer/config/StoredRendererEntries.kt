package com.prinetec.zalithlauncher.game.renderer.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** Values and switch state recorded for one renderer. */
@Serializable
data class StoredRendererEntries(
    val values: Map<String, JsonElement> = linkedMapOf(),
    val enabled: Map<String, Boolean> = linkedMapOf()
)
