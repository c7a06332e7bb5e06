/*
 * Serializable record pairing a game version string with its stable flag.
 */
package com.prinetec.zalithlauncher.game.addons.modloader.fabriclike.models

import kotlinx.serialization.Serializable

@Serializable
data class FabricLikeGame(
    val version: String,
    val stable: Boolean
)
