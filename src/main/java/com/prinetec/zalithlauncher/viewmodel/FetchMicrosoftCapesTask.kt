/*
 * Loads a Microsoft account's player profile, caches all its capes and downloads skin data, all
 * inside executeWithAuthorization with refreshAndSaveMicrosoftAccount as the session refresh. It
 * then syncs the local cape file with the cape the profile reports in use. The fetched cape list
 * replaces any earlier list stored under the account's unique UUID in the view model's map, which
 * applyMicrosoftCapeTask later edits, and the wardrobe is refreshed.
 */
package com.prinetec.zalithlauncher.viewmodel

import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.coroutine.Task
import com.prinetec.zalithlauncher.game.account.Account
import com.prinetec.zalithlauncher.game.account.AccountsManager
import com.prinetec.zalithlauncher.game.account.yggdrasil.cacheAllCapes
import com.prinetec.zalithlauncher.game.account.yggdrasil.executeWithAuthorization
import com.prinetec.zalithlauncher.game.account.yggdrasil.findUsing
import com.prinetec.zalithlauncher.game.account.yggdrasil.getFile
import com.prinetec.zalithlauncher.game.account.yggdrasil.getPlayerProfile
import com.prinetec.zalithlauncher.path.PathManager
import com.prinetec.zalithlauncher.ui.androidText

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

import org.apache.commons.io.FileUtils

/**
 * Runs on the caller's coroutine. The scope is used only to pass its coroutine context to the
 * session refresh.
 */
internal suspend fun fetchMicrosoftCapesTask(
    scope: CoroutineScope,
    task: Task,
    account: Account,
    viewModel: AccountManageViewModel
) {
    // If the session needs refreshing, refreshAndSaveMicrosoftAccount refreshes and saves the account.
    executeWithAuthorization(
        operation = {
            task.updateProgress(-1f)
            task.updateMessage(androidText(R.string.account_change_cape_fetch_all))

            val profile = getPlayerProfile(
                server = "https://api.minecraftservices.com",
                accessToken = account.accessToken
            )

            task.updateProgress(-1f)
            task.updateMessage(androidText(R.string.account_change_cape_cache_all))

            profile.cacheAllCapes()
            // Skin download failures are ignored, cancellation is passed on
            runCatching {
                account.downloadYggdrasil(requireNewSkin = false)
            }.onFailure { throwable ->
                if (throwable is CancellationException) throw throwable
            }

            val activeCape = profile.capes.findUsing()
            val targetCape = account.getCapeFile()
            if (activeCape != null) {
                // With a cape in use, the cached copy overwrites the account cape file. If the
                // cache file is missing or the copy fails, the previous file stays.
                val cacheFile = getFile(activeCape, PathManager.DIR_ACCOUNT_CAPE)
                if (cacheFile.exists()) {
                    runCatching {
                        cacheFile.copyTo(targetCape, true)
                    }
                }
            } else {
                // No cape in use means the local cape file is removed.
                FileUtils.deleteQuietly(targetCape)
            }

            viewModel._accountCapeOpMap.update { it + (account.uniqueUUID to profile.capes) }
            AccountsManager.refreshWardrobe()
        },
        onSessionRefresh = {
            refreshAndSaveMicrosoftAccount(account, task, scope)
        }
    )
}
