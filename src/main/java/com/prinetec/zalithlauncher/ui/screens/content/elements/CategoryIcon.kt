/*
 * Shows a category tab's drawable, using the given string resource as its accessibility
 * description.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

/**
 * The icon of a category tab; [text] is its description for accessibility.
 */
@Composable
fun CategoryIcon(
    @DrawableRes resId: Int,
    @StringRes text: Int,
    modifier: Modifier = Modifier
) {
    // Both resources are resolved in the current composition, so the description follows the
    // current locale.
    Icon(
        painter = painterResource(resId),
        contentDescription = stringResource(text),
        modifier = modifier
    )
}
