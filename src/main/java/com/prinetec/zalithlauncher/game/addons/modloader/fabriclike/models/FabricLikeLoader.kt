/*
 * Serializable record of one loader build; a missing stable field decodes as true by default.
 */
package com.prinetec.zalithlauncher.game.addons.modloader.fabriclike.models

import kotlinx.serialization.Serializable

@Serializable
data class FabricLikeLoader(
    val separator: String,
    val build: Int,
    val maven: String,
    val version: String,
    val stable: Boolean = true
)
