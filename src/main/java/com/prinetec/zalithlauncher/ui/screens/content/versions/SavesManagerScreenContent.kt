/*
 * Provides ready-made composable lambdas for the saves manager screen, each drawing one Icon or
 * Text from a drawable and a string resource. Where an icon has a matching Text lambda, both use
 * the same string, so the label and the icon's content description stay in step. The lambdas live
 * as vals of an object, so each is created once and every caller gets the same instance to pass as
 * a slot parameter.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.prinetec.zalithlauncher.R

/**
 * Shared, state-free composable lambdas used by the saves manager screen.
 */
internal object SavesManagerScreenContent {
    /**
     * The plain Modifier sets no size, so this icon keeps Material's default icon size, unlike the
     * 18 and 20 dp icons further down.
     */
    internal val sortIcon: @Composable (() -> Unit) =
        { Icon(painterResource(R.drawable.ic_sort), stringResource(R.string.sort_by), modifier = Modifier) }

    internal val searchPlaceholder: @Composable (() -> Unit) =
        {
            Text(stringResource(R.string.generic_search), style = LocalContentColor.current.let {
                // The colour is read from LocalContentColor when the placeholder composes, so it
                // follows whatever content colour its container provides. Only the colour and the
                // 12 sp font size are set in this style.
                TextStyle(color = it).copy(fontSize = 12.sp)
            })
        }

    internal val onlyShowValidLabel: @Composable (() -> Unit) =
        { Text(stringResource(R.string.manage_only_show_valid), style = MaterialTheme.typography.labelMedium) }

    /**
     * Like sortIcon, this icon is left at its default size.
     */
    internal val refreshIcon: @Composable (() -> Unit) =
        { Icon(painterResource(R.drawable.ic_refresh), stringResource(R.string.generic_refresh), modifier = Modifier) }

    internal val infoText: @Composable (() -> Unit) =
        { Text(stringResource(R.string.saves_manage_info)) }

    /**
     * Shares its string with infoText, so the icon's content description matches the visible label.
     */
    internal val infoIcon: @Composable (() -> Unit) =
        { Icon(painterResource(R.drawable.ic_info_outlined), stringResource(R.string.saves_manage_info), modifier = Modifier) }

    /**
     * Copy is drawn at 18 dp, a little smaller than the 20 dp used by the rename, backup, share,
     * delete and quick play icons.
     */
    internal val copyIcon: @Composable (() -> Unit) =
        { Icon(painterResource(R.drawable.ic_copy_all_outlined), stringResource(R.string.generic_copy), modifier = Modifier.size(18.dp)) }

    internal val quickPlayIcon: @Composable (() -> Unit) =
        { Icon(painterResource(R.drawable.ic_play_arrow_filled), stringResource(R.string.saves_manage_quick_play), modifier = Modifier.size(20.dp)) }

    /**
     * Each text/icon pair from here down shares one string resource, so renaming a string changes
     * both the label and the accessibility description.
     */
    internal val renameText: @Composable (() -> Unit) =
        { Text(stringResource(R.string.generic_rename)) }

    internal val renameIcon: @Composable (() -> Unit) =
        { Icon(painterResource(R.drawable.ic_edit_filled), stringResource(R.string.generic_rename), modifier = Modifier.size(20.dp)) }

    internal val backupText: @Composable (() -> Unit) =
        { Text(stringResource(R.string.saves_manage_backup)) }

    internal val backupIcon: @Composable (() -> Unit) =
        { Icon(painterResource(R.drawable.ic_save_filled), stringResource(R.string.saves_manage_backup), modifier = Modifier.size(20.dp)) }

    internal val compressShareText: @Composable (() -> Unit) =
        { Text(stringResource(R.string.saves_manage_compress_share)) }

    internal val compressShareIcon: @Composable (() -> Unit) =
        { Icon(painterResource(R.drawable.ic_folder_zip_filled), stringResource(R.string.saves_manage_compress_share), modifier = Modifier.size(20.dp)) }

    /**
     * The named text argument makes no difference here; it matches the positional form used by the
     * other Text lambdas.
     */
    internal val deleteText: @Composable (() -> Unit) =
        { Text(text = stringResource(R.string.generic_delete)) }

    internal val deleteIcon: @Composable (() -> Unit) =
        { Icon(painterResource(R.drawable.ic_delete_filled), stringResource(R.string.generic_delete), modifier = Modifier.size(20.dp)) }
}
