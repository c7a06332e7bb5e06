/*
 * Represents either no cape change or a change to one cape from the player profile.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import com.prinetec.zalithlauncher.game.account.yggdrasil.PlayerProfile

sealed interface ChangeCape {
    data object None : ChangeCape
    /** 更换披风 */
    data class ChangeCapeData(val cape: PlayerProfile.Cape) : ChangeCape
}
