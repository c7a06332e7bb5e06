package com.prinetec.zalithlauncher.ui.screens.content.elements

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.ui.components.MarqueeText

/**
 * Each value is built once and then shared by every caller, so Compose sees the same lambda
 * instance on every recomposition.
 */
internal object ComposableSingletonsVersionsManageElements {
  val `lambda-1`: @Composable () -> Unit = {
    Icon(
    			painter = painterResource(R.drawable.ic_more_horiz),
    			contentDescription = stringResource(R.string.generic_more),
    			modifier = Modifier.`size`(20.dp)
    		)
  }

  val `lambda-2`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.generic_rename))
  }

  val `lambda-3`: @Composable () -> Unit = {
    Icon(
    			painter = painterResource(R.drawable.ic_edit_filled),
    			contentDescription = stringResource(R.string.generic_rename),
    			modifier = Modifier.`size`(20.dp)
    		)
  }

  val `lambda-4`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.generic_delete))
  }

  val `lambda-5`: @Composable () -> Unit = {
    Icon(
    			painter = painterResource(R.drawable.ic_delete_filled),
    			contentDescription = stringResource(R.string.generic_delete),
    			modifier = Modifier.`size`(20.dp)
    		)
  }

  val `lambda-6`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.versions_manage_game_path_edit_title))
  }

  /**
   * The three texts and the spacer go straight into whatever layout the caller supplies, so the
   * 4.dp gap only separates them vertically if that layout stacks its children in a column. The
   * final path text is a literal and is never translated.
   */
  val `lambda-7`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.versions_manage_cleanup_tip))
            Spacer(modifier = Modifier.`height`(4.dp))
            Text(text = stringResource(R.string.versions_manage_cleanup_warning))
            Text(text = "../assets/..")
  }

  val `lambda-8`: @Composable () -> Unit = {
    Text(stringResource(R.string.generic_warning),
            style = MaterialTheme.typography.titleLarge
        )
  }

  /**
   * The RowScope receiver means this lambda can only be passed where a row-scoped slot is
   * expected.
   */
  val `lambda-9`: @Composable RowScope.() -> Unit = {
    MarqueeText(stringResource(R.string.generic_cancel))
  }

  /**
   * The Boolean chooses between the filled and outlined pin icons, and the 45-degree rotation
   * applies to both. The content description stays the same in either state, so the pinned state
   * is not spoken.
   */
  val `lambda-10`: @Composable (Boolean) -> Unit = { pinned ->
    val icon = if (pinned) {
        painterResource(R.drawable.ic_pinned_filled)
    } else {
        painterResource(R.drawable.ic_pinned_outlined)
    }
    Icon(
            painter = icon,
            contentDescription = stringResource(R.string.versions_manage_pin),
            modifier = Modifier.rotate(45f)
        )
  }

  val `lambda-11`: @Composable () -> Unit = {
    Icon(
            painter = painterResource(R.drawable.ic_settings_filled),
            contentDescription = stringResource(R.string.versions_manage_settings),
            modifier = Modifier.`size`(24.dp)
        )
  }

  /**
   * This matches the first icon except for the 24.dp size. Keep it separate so that changing one
   * size does not change the other.
   */
  val `lambda-12`: @Composable () -> Unit = {
    Icon(
            painter = painterResource(R.drawable.ic_more_horiz),
            contentDescription = stringResource(R.string.generic_more),
            modifier = Modifier.`size`(24.dp)
        )
  }

  /**
   * These entries repeat earlier labels and icons as separate instances. Editing one copy does not
   * update its counterpart.
   */
  val `lambda-13`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.generic_rename))
  }

  val `lambda-14`: @Composable () -> Unit = {
    Icon(
                painter = painterResource(R.drawable.ic_edit_filled),
                contentDescription = stringResource(R.string.generic_rename),
                modifier = Modifier.`size`(20.dp)
            )
  }

  val `lambda-15`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.generic_copy))
  }

  val `lambda-16`: @Composable () -> Unit = {
    Icon(
                painter = painterResource(R.drawable.ic_file_copy_filled),
                contentDescription = stringResource(R.string.generic_copy),
                modifier = Modifier.`size`(20.dp)
            )
  }

  val `lambda-17`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.versions_export))
  }

  val `lambda-18`: @Composable () -> Unit = {
    Icon(
                painter = painterResource(R.drawable.ic_folder_zip_filled),
                contentDescription = stringResource(R.string.versions_export),
                modifier = Modifier.`size`(20.dp)
            )
  }

  val `lambda-19`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.home_add_version_card))
  }

  val `lambda-20`: @Composable () -> Unit = {
    Icon(
                painter = painterResource(R.drawable.ic_add_box_filled),
                contentDescription = stringResource(R.string.home_add_version_card),
                modifier = Modifier.`size`(20.dp)
            )
  }

  val `lambda-21`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.generic_delete))
  }

  val `lambda-22`: @Composable () -> Unit = {
    Icon(
                painter = painterResource(R.drawable.ic_delete_filled),
                contentDescription = stringResource(R.string.generic_delete),
                modifier = Modifier.`size`(20.dp)
            )
  }
}
