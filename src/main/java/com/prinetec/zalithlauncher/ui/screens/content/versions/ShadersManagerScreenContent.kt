/*
 * Top-level composable lambdas hold icons and labels for a shaders manager screen, so callers can
 * pass them straight into slots typed `@Composable () -> Unit`. Each lambda resolves its drawable
 * and string resources only when it is composed, so the text follows the current configuration and
 * locale.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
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
 * The sort string becomes the content description, so screen readers announce this icon.
 */
internal val sortIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_sort),
        contentDescription = stringResource(R.string.sort_by)
    )
}

/**
 * The color comes from `LocalContentColor` at composition time, so the placeholder takes the
 * content color of whatever container holds it. The 12.sp size keeps it small.
 */
internal val searchPlaceholderText: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.generic_search),
        style = TextStyle(
            color = LocalContentColor.current,
            fontSize = 12.sp
        )
    )
}

/**
 * A null content description marks this icon as decorative for accessibility services. The same
 * holds for the select-all and deselect icons.
 */
internal val deleteOutlinedIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_delete_outlined),
        contentDescription = null
    )
}

internal val selectAllIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_select_all),
        contentDescription = null
    )
}

internal val deselectIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_deselect),
        contentDescription = null
    )
}

internal val refreshIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_refresh),
        contentDescription = stringResource(R.string.generic_refresh)
    )
}

/**
 * This label uses the same string as the rename icon's content description.
 */
internal val renameText: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.generic_rename)
    )
}

/**
 * At 20.dp this is smaller than the Material3 icon default of 24.dp. The delete icon uses the same
 * size.
 */
internal val renameIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_edit_filled),
        contentDescription = stringResource(R.string.generic_rename),
        modifier = Modifier.size(20.dp)
    )
}

internal val deleteText: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.generic_delete)
    )
}

internal val deleteIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_delete_filled),
        contentDescription = stringResource(R.string.generic_delete),
        modifier = Modifier.size(20.dp)
    )
}
