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
internal object ComposableSingletonsModsManagerScreen {
    @JvmField
    val lambda2097131990: @Composable ColumnScope.() -> Unit =
        { Text(text = stringResource(id = R.string.mods_manage_no_loader), style = MaterialTheme.typography.titleSmall) }

    @JvmField
    val lambda1649344115: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.ic_refresh), contentDescription = stringResource(id = R.string.generic_refresh)) }

    @JvmField
    val lambda661349628: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.ic_info_outlined), contentDescription = stringResource(id = R.string.mods_manage_info)) }

    @JvmField
    val lambda1123684471: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.ic_delete_outlined), contentDescription = stringResource(id = R.string.generic_delete)) }

    @JvmField
    val lambda133286991: @Composable () -> Unit = { Text(text = stringResource(id = R.string.mods_manage_info)) }

    @JvmField
    val lambda501714420: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.ic_info_outlined), contentDescription = stringResource(id = R.string.mods_manage_info)) }

    /**
     * A null contentDescription makes the icon decorative for accessibility services, so the
     * control around it has to give its own label.
     */
    @JvmField
    val lambda138744922: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.ic_delete_outlined), contentDescription = null) }

    @JvmField
    val lambda275708078: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.ic_deselect), contentDescription = null) }

    @JvmField
    val lambda1036240990: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.ic_check), contentDescription = null) }

    @JvmField
    val lambda803574955: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.ic_update), contentDescription = null) }

    /**
     * The label takes its colour from LocalContentColor, so it matches its container, and is set
     * to 12 sp. Its new TextStyle replaces the ambient text style instead of merging with it.
     */
    @JvmField
    val lambda3328289: @Composable () -> Unit = {
        val contentColor = LocalContentColor.current
        val tempTextStyle = TextStyle(contentColor).copy(fontSize = 12.sp)
        Text(text = stringResource(R.string.generic_search), style = tempTextStyle)
    }

    @JvmField
    val lambda1869034575: @Composable () -> Unit = { Icon(painter = painterResource(R.drawable.ic_select_all), contentDescription = null) }

    /**
     * This shows the same refresh icon and description as lambda1649344115, but it is a separate
     * instance.
     */
    @JvmField
    val lambda1414606722: @Composable () -> Unit = { Icon(painter = painterResource(id = R.drawable.ic_refresh), contentDescription = stringResource(id = R.string.generic_refresh)) }

    @JvmField
    val lambda2143017733: @Composable () -> Unit = { Icon(painter = painterResource(R.drawable.ic_sort), contentDescription = stringResource(R.string.sort_by)) }

    @JvmField
    val lambda154227812: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_filter_alt_outlined),
            contentDescription = stringResource(R.string.mods_update_task_filter)
        )
    }
}
