/*
 * Holds fixed pieces of composable UI, mostly icons and short labels, each stored as one shared
 * lambda that screens in this package can pass into slots such as an icon or a title. None of them
 * reads or keeps state. Every text and picture comes from string and drawable resources, which are
 * looked up when the lambda is composed. Because each lambda is built once, when the object is
 * first loaded, callers reuse that one instance instead of creating a new lambda on every
 * composition.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

import com.prinetec.zalithlauncher.R

@Suppress("ktlint:standard:function-naming")
internal object ModsManagerScreenContent {
    @JvmField
    val noLoaderTitle: @Composable ColumnScope.() -> Unit =
        { Text(text = stringResource(id = R.string.mods_manage_no_loader), style = MaterialTheme.typography.titleSmall) }

    @JvmField
    val refreshIcon: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.ic_refresh), contentDescription = stringResource(id = R.string.generic_refresh)) }

    @JvmField
    val infoIcon: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.ic_info_outlined), contentDescription = stringResource(id = R.string.mods_manage_info)) }

    @JvmField
    val deleteIcon: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.ic_delete_outlined), contentDescription = stringResource(id = R.string.generic_delete)) }

    @JvmField
    val infoText: @Composable () -> Unit = { Text(text = stringResource(id = R.string.mods_manage_info)) }

    /**
     * A null contentDescription makes the icon decorative for accessibility services, so the
     * control around it has to give its own label.
     */
    @JvmField
    val deleteSelectedIcon: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.ic_delete_outlined), contentDescription = null) }

    @JvmField
    val deselectIcon: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.ic_deselect), contentDescription = null) }

    @JvmField
    val checkIcon: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.ic_check), contentDescription = null) }

    @JvmField
    val updateIcon: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.ic_update), contentDescription = null) }

    /**
     * The label takes its colour from LocalContentColor, so it matches its container, and is set
     * to 12 sp. Its new TextStyle replaces the ambient text style instead of merging with it.
     */
    @JvmField
    val searchPlaceholder: @Composable () -> Unit = {
        val contentColor = LocalContentColor.current
        Text(text = stringResource(R.string.generic_search), style = TextStyle(contentColor).copy(fontSize = 12.sp))
    }

    @JvmField
    val selectAllIcon: @Composable () -> Unit = { Icon(painter = painterResource(R.drawable.ic_select_all), contentDescription = null) }

    @JvmField
    val sortIcon: @Composable () -> Unit = { Icon(painter = painterResource(R.drawable.ic_sort), contentDescription = stringResource(R.string.sort_by)) }

    @JvmField
    val filterIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_filter_alt_outlined),
            contentDescription = stringResource(R.string.mods_update_task_filter)
        )
    }
}
