/*
 * Holds three composable lambdas for the resource pack management screen: a filter label, an info
 * text and an info icon, each reading its text from string resources.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.prinetec.zalithlauncher.R

val onlyShowValidLabel: @Composable () -> Unit = @Composable {
	Text(text = stringResource(R.string.manage_only_show_valid), style = MaterialTheme.typography.labelMedium)
}

val resourcePackInfoText: @Composable () -> Unit = @Composable {
	Text(text = stringResource(R.string.resource_pack_manage_info))
}

val resourcePackInfoIcon: @Composable () -> Unit = @Composable {
	// Screen readers announce the same info string that resourcePackInfoText shows.
	Icon(painter = painterResource(R.drawable.ic_info_outlined), contentDescription = stringResource(R.string.resource_pack_manage_info))
}
