package com.prinetec.zalithlauncher.viewmodel

import android.net.Uri
import com.prinetec.zalithlauncher.game.account.Account
import com.prinetec.zalithlauncher.game.account.auth_server.models.AuthResult
import com.prinetec.zalithlauncher.game.account.yggdrasil.PlayerProfile
import com.prinetec.zalithlauncher.ui.screens.content.FirstLoginMenu
import com.prinetec.zalithlauncher.ui.screens.content.elements.ChangeCape
import com.prinetec.zalithlauncher.ui.screens.content.elements.ChangeSkin

/**
 * 账户管理意图：账号管理屏幕交给 AccountManageViewModel 处理的操作
 */
sealed interface AccountManageIntent {
    /** Opens a login window, or closes it with NONE. */
    data class SelectLoginMenu(val menu: FirstLoginMenu) : AccountManageIntent

    /** Adds an offline account; [force] takes a name that breaks the game's rules. */
    data class LocalLogin(val username: String, val force: Boolean = false) : AccountManageIntent

    /** Signs in at an external authentication server. */
    data class OtherLogin(val serverUrl: String, val username: String, val password: String) : AccountManageIntent

    /** Picks the profile that finishes the login at an authentication server. */
    data class SelectProfile(val profile: AuthResult.AvailableProfiles) : AccountManageIntent

    data object DismissProfiles : AccountManageIntent

    /** Makes [account] the current one. */
    data class SelectAccount(val account: Account) : AccountManageIntent

    /** Asks to delete [account]; null closes the question. */
    data class RequestDeleteAccount(val account: Account?) : AccountManageIntent

    data class DeleteAccount(val account: Account) : AccountManageIntent

    /** Imports the PNG at [uri] as the skin to apply. */
    data class ImportSkin(val uri: Uri) : AccountManageIntent

    /** Sets the skin change being prepared (the model, a reset, or None to give it up). */
    data class UpdateSkinOperation(val changeSkin: ChangeSkin) : AccountManageIntent

    /** Applies the prepared skin change to [account]. */
    data class ApplySkin(val account: Account) : AccountManageIntent

    /** Reads the capes of [account] from the Minecraft services. */
    data class FetchCapes(val account: Account) : AccountManageIntent

    /** Sets the cape change being prepared, or None to give it up. */
    data class UpdateCapeOperation(val changeCape: ChangeCape) : AccountManageIntent

    /** Makes [cape] the active cape of [account]. */
    data class ApplyCape(val account: Account, val cape: PlayerProfile.Cape) : AccountManageIntent
}
