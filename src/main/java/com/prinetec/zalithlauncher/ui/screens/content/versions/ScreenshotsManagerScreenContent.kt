/*
 * Holds two top-level composable lambdas for the screenshots manager, an export icon and a search
 * placeholder. Each val is built once and shared, and its resources are looked up when it is
 * composed.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

import com.prinetec.zalithlauncher.R

/**
 * The content description names the icon for accessibility services, so an icon-only button using
 * it is announced.
 */
internal val exportIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_file_export_outlined),
        contentDescription = stringResource(R.string.screenshots_manage_export)
    )
}

/**
 * Reads LocalContentColor when composed, so the placeholder follows the enclosing field's content
 * color; size is fixed at 12.sp.
 */
internal val searchPlaceholder: @Composable () -> Unit = {
    val text = stringResource(R.string.generic_search)
    val color = LocalContentColor.current
    Text(text = text, style = TextStyle(color = color).copy(fontSize = 12.sp))
}
