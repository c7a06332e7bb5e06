/*
 * Pairs a titled navigation key with a composable icon and a string resource id for its text;
 * division defaults to false.
 */
package com.prinetec.zalithlauncher.ui.screens.content.elements

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import com.prinetec.zalithlauncher.ui.screens.TitledNavKey

data class CategoryItem(
    val key: TitledNavKey,
    val icon: @Composable () -> Unit,
    @param:StringRes val textRes: Int,
    val division: Boolean = false
)
