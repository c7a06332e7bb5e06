/*
 * Pairs a version name with its protocol number, serializable through kotlinx.serialization.
 */
package com.prinetec.zalithlauncher.game.version.multiplayer

import kotlinx.serialization.Serializable

@Serializable
data class Version(
    val name: String,
    val protocol: Int
)
