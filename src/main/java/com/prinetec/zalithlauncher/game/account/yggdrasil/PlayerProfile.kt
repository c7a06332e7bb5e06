package com.prinetec.zalithlauncher.game.account.yggdrasil

import kotlinx.serialization.Serializable

/**
 * The player's profile as the Minecraft services API returns it (GET /minecraft/profile): the
 * name, the skins and the capes the player owns. The skin or cape in use has the state "ACTIVE".
 */
@Serializable
data class PlayerProfile(
    val id: String,
    val name: String,
    val skins: List<Skin> = emptyList(),
    val capes: List<Cape> = emptyList()
) {
    /**
     * @property variant "CLASSIC" or "SLIM"
     */
    @Serializable
    data class Skin(
        val id: String,
        val state: String,
        val url: String,
        val variant: String = "CLASSIC"
    )

    /**
     * @property alias the cape's English name, e.g. "Migrator"
     */
    @Serializable
    data class Cape(
        val id: String,
        val state: String,
        val url: String,
        val alias: String
    )
}
