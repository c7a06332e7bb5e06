/*
 * Applies a chosen cape to a Microsoft account. It sends the change inside
 * executeWithAuthorization, with refreshAndSaveMicrosoftAccount as the session refresh, then
 * rebuilds the account's local cape file from the cape cache and refreshes the wardrobe. It then
 * marks the cape active in the view model's per-account cape list and shows a toast. These local
 * steps run in sequence after the server call.
 */
package com.prinetec.zalithlauncher.viewmodel

import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.coroutine.Task
import com.prinetec.zalithlauncher.game.account.Account
import com.prinetec.zalithlauncher.game.account.AccountsManager
import com.prinetec.zalithlauncher.game.account.wardrobe.capeLocalRes
import com.prinetec.zalithlauncher.game.account.yggdrasil.PlayerProfile
import com.prinetec.zalithlauncher.game.account.yggdrasil.executeWithAuthorization
import com.prinetec.zalithlauncher.game.account.yggdrasil.getFile
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.ui.androidText

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

import org.apache.commons.io.FileUtils

suspend fun applyMicrosoftCapeTask(
    scope: CoroutineScope,
    task: Task,
    cape: PlayerProfile.Cape,
    account: Account,
    isReset: Boolean,
    viewModel: AccountManageViewModel,
    capeId: String
) {
    executeWithAuthorization(
        operation = {
            sendMicrosoftCapeChange(task, account, capeId)
        },
        onSessionRefresh = {
            refreshAndSaveMicrosoftAccount(account, task, scope)
        }
    )

    val cacheFile = getFile(cape, PathManager.DIR_ACCOUNT_CAPE)
    val accountCapeFile = account.getCapeFile()
    // The old cape file is deleted in every case, so a reset leaves no local cape. A missing cache
    // file or a copy failure swallowed by runCatching also leaves none.
    FileUtils.deleteQuietly(accountCapeFile)
    if (!isReset && cacheFile.exists()) {
        runCatching {
            cacheFile.copyTo(accountCapeFile)
        }
    }
    AccountsManager.refreshWardrobe()

    // Only an account that already has an entry, filled by fetchMicrosoftCapesTask, is edited. The
    // chosen id becomes ACTIVE and any other ACTIVE cape becomes INACTIVE, so [A ACTIVE, B
    // INACTIVE] with capeId B gives [A INACTIVE, B ACTIVE].
    viewModel._accountCapeOpMap.update { op ->
        op.toMutableMap().apply {
            if (containsKey(account.uniqueUUID)) {
                val list = get(account.uniqueUUID)!!.toMutableList()
                for (index in list.indices) {
                    val item = list[index]
                    if (item.id == capeId) {
                        list[index] = item.copy(state = "ACTIVE")
                    } else if (item.state == "ACTIVE") {
                        list[index] = item.copy(state = "INACTIVE")
                    }
                }
                this[account.uniqueUUID] = list
            }
        }
    }
    if (isReset) {
        viewModel.emitToast(
            androidText(R.string.account_change_cape_apply_reset)
        )
    } else {
        // The success message names the cape by its local string resource when capeLocalRes finds
        // one, otherwise by its alias.
        viewModel.emitToast(
            androidText(
                R.string.account_change_cape_apply_success,
                capeLocalRes(cape)?.let { resId ->
                    androidText(resId)
                } ?: androidText(cape.alias)
            )
        )
    }
}
