/*
 * Reads the skin file of the account currently held in the Compose state into memory, or returns
 * null when that file does not exist.
 */
package com.prinetec.zalithlauncher.ui.screens.content

import androidx.compose.runtime.State
import com.prinetec.zalithlauncher.game.account.Account
import java.io.FileInputStream

/**
 * The stream is closed by use even when reading throws, and read errors still propagate to the
 * caller.
 */
fun readPetModelSkinBytes(accountState: State<Account>): ByteArray? =
    accountState.value.skinFile.takeIf { it.exists() }?.let { skinFile ->
        FileInputStream(skinFile).use { input ->
            input.readBytes()
        }
    }
