package com.prinetec.zalithlauncher.ui.screens.content.versions

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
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
 * Each top-level val is initialized once, so every caller shares the same lambda instance instead
 * of building a new one on each recomposition.
 */
val `lambda-1`: @Composable () -> Unit = @Composable {
	Icon(painter = painterResource(R.drawable.ic_sort), contentDescription = stringResource(R.string.sort_by))
}

val `lambda-2`: @Composable () -> Unit = @Composable {
	// The color is read from LocalContentColor when composed, so the text follows the container it
	// sits in; only the size is fixed, at 12.sp.
	Text(text = stringResource(R.string.generic_search), style = TextStyle(
            color = LocalContentColor.current
        ).copy(fontSize = 12.sp))
}

val `lambda-3`: @Composable () -> Unit = @Composable {
	// A null contentDescription marks this icon as decorative for accessibility services.
	Icon(painter = painterResource(R.drawable.ic_delete_outlined), contentDescription = null)
}

val `lambda-4`: @Composable () -> Unit = @Composable {
	Icon(painter = painterResource(R.drawable.ic_select_all), contentDescription = null)
}

val `lambda-5`: @Composable () -> Unit = @Composable {
	Icon(painter = painterResource(R.drawable.ic_deselect), contentDescription = null)
}

val `lambda-6`: @Composable () -> Unit = @Composable {
	Text(text = stringResource(R.string.manage_only_show_valid), style = MaterialTheme.typography.labelMedium)
}

val `lambda-7`: @Composable () -> Unit = @Composable {
	Icon(painter = painterResource(R.drawable.ic_refresh), contentDescription = stringResource(R.string.generic_refresh))
}

val `lambda-8`: @Composable () -> Unit = @Composable {
	Text(text = stringResource(R.string.resource_pack_manage_info))
}

val `lambda-9`: @Composable () -> Unit = @Composable {
	Icon(painter = painterResource(R.drawable.ic_info_outlined), contentDescription = stringResource(R.string.resource_pack_manage_info))
}

val `lambda-10`: @Composable () -> Unit = @Composable {
	Text(text = stringResource(R.string.generic_rename))
}

val `lambda-11`: @Composable () -> Unit = @Composable {
	// The fixed 20.dp size overrides the default icon size and matches the delete icon in
	// lambda-13.
	Icon(painter = painterResource(R.drawable.ic_edit_filled), contentDescription = stringResource(
                R.string.generic_rename
            ), modifier = Modifier.size(20.dp))
}

val `lambda-12`: @Composable () -> Unit = @Composable {
	Text(text = stringResource(R.string.generic_delete))
}

val `lambda-13`: @Composable () -> Unit = @Composable {
	Icon(painter = painterResource(R.drawable.ic_delete_filled), contentDescription = stringResource(
                R.string.generic_delete
            ), modifier = Modifier.size(20.dp))
}
