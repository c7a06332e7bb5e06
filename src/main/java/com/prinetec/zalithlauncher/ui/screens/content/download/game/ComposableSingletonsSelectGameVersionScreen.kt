package com.prinetec.zalithlauncher.ui.screens.content.download.game

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.prinetec.zalithlauncher.R

internal object `ComposableSingletons$SelectGameVersionScreenKt` {
    val `lambda$-33854561`: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_refresh), stringResource(R.string.generic_refresh))
    }

    /**
     * The content description is a fixed literal, so unlike the refresh label it is not localized.
     */
    val `lambda$206729637`: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_link), "Wiki")
    }
}
