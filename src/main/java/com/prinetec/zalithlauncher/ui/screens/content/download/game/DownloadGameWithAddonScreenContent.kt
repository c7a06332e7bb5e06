/*
 * Holds ready-made composable lambdas for the game download screen with addons. Three of them are
 * warnings that need an AnimatedVisibilityScope receiver. Each warning fills the same string
 * resource with a different mod loader's display name and adds 12dp of bottom padding. The fourth
 * lambda draws the install icon.
 */
package com.prinetec.zalithlauncher.ui.screens.content.download.game

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.addons.modloader.ModLoader

internal object DownloadGameWithAddonScreenContent {
    /**
     * Because this is a val on an object, the lambda is built once and every caller shares that
     * instance.
     */
    val fabricApiWarning: @Composable AnimatedVisibilityScope.() -> Unit = {
        AddonWarningItem(stringResource(R.string.download_game_addon_warning_api, ModLoader.FABRIC_API.displayName), Modifier.padding(bottom = 12.dp))
    }

    val legacyFabricApiWarning: @Composable AnimatedVisibilityScope.() -> Unit = {
        AddonWarningItem(stringResource(R.string.download_game_addon_warning_api, ModLoader.LEGACY_FABRIC_API.displayName), Modifier.padding(bottom = 12.dp))
    }

    val quiltApiWarning: @Composable AnimatedVisibilityScope.() -> Unit = {
        AddonWarningItem(stringResource(R.string.download_game_addon_warning_api, ModLoader.QUILT_API.displayName), Modifier.padding(bottom = 12.dp))
    }

    /**
     * The content description comes from a string resource, so the install label follows the app's
     * locale.
     */
    val installIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_download_2_filled), stringResource(R.string.download_install))
    }
}
