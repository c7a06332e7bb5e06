/*
 * Holds shared icon lambdas for the game version selection screen: a refresh icon and a link icon.
 */
package com.prinetec.zalithlauncher.ui.screens.content.download.game

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.prinetec.zalithlauncher.R

internal object SelectGameVersionScreenContent {
    val refreshIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_refresh), stringResource(R.string.generic_refresh))
    }

    /**
     * Unlike the refresh icon, this content description is a fixed literal, so it is not
     * localized.
     */
    val wikiIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_link), "Wiki")
    }
}
