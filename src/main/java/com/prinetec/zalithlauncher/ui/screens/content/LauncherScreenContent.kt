/*
 * Supplies ready-made composable lambdas for launcher screen slots: a launch-game play icon with
 * and without a primary tint, an account avatar row, a progress bar and a small settings icon.
 * Some take a ColumnScope or BoxScope receiver, so callers can place them only inside a Column or
 * Box. None holds state.
 */
package com.prinetec.zalithlauncher.ui.screens.content

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.prinetec.zalithlauncher.R

/**
 * The tint is read from the current theme during composition, so it follows theme changes.
 */
val launchGameIconWithColor: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.ic_play_arrow_filled),
            stringResource(R.string.main_launch_game),
            tint = MaterialTheme.colorScheme.primary,
            )

}

val launchGameIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.ic_play_arrow_filled),
            stringResource(R.string.main_launch_game),
            )
}

val currentAccountRow: @Composable ColumnScope.() -> Unit = {
    AccountAvatarRow(
        Modifier.fillMaxWidth(),
        38.dp,
        34.dp,
        0.dp,
        )
}

/**
 * No progress value is passed, so the indicator runs in its indeterminate animation.
 */
val linearProgressBar: @Composable ColumnScope.() -> Unit = {
    LinearProgressIndicator(modifier = Modifier.padding(horizontal = 16.dp, vertical = 26.dp).fillMaxWidth())
}

/**
 * The icon is drawn at a fixed 16.dp whatever the drawable's own size.
 */
val settingsIconCutout: @Composable BoxScope.() -> Unit = {
    Icon(painter = painterResource(R.drawable.ic_settings_filled),
            contentDescription = stringResource(R.string.versions_manage_settings),
            modifier = Modifier.size(16.dp),
            )
}
