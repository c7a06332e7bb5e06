/*
 * Shows the apply message on the task, then sends a cape change for the given id to the Minecraft
 * services server using the account's current access token.
 */
package com.prinetec.zalithlauncher.viewmodel

import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.coroutine.Task
import com.prinetec.zalithlauncher.game.account.Account
import com.prinetec.zalithlauncher.game.account.yggdrasil.changeCape
import com.prinetec.zalithlauncher.ui.androidText

internal suspend fun sendMicrosoftCapeChange(
    task: Task,
    account: Account,
    capeId: String
) {
    task.updateMessage(androidText(R.string.account_change_cape_apply))
    changeCape(
        server = "https://api.minecraftservices.com",
        accessToken = account.accessToken,
        capeId = capeId
    )
}
