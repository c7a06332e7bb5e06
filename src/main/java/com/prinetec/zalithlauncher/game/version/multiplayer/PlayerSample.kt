/*
 * One named entry, with its id, from a status reply's player sample.
 */
package com.prinetec.zalithlauncher.game.version.multiplayer

import kotlinx.serialization.Serializable

@Serializable
data class PlayerSample(
    val name: String,
    val id: String
)
