/*
 * Refreshes a Microsoft account's session through refreshMicrosoft on the given scope's coroutine
 * context, then saves the account. Saving starts only after the refresh returns.
 */
package com.prinetec.zalithlauncher.viewmodel

import com.prinetec.zalithlauncher.coroutine.Task
import com.prinetec.zalithlauncher.game.account.Account
import com.prinetec.zalithlauncher.game.account.AccountsManager
import com.prinetec.zalithlauncher.game.account.refreshMicrosoft

import kotlinx.coroutines.CoroutineScope

suspend fun refreshAndSaveMicrosoftAccount(
    acc: Account,
    task: Task,
    scope: CoroutineScope
) {
    refreshMicrosoft(acc, task, scope.coroutineContext)

    AccountsManager.suspendSaveAccount(acc)
}
