/*
 * Holds reusable composable lambdas for the version-management screens: menu labels, matching
 * icons, dialog titles, a cleanup warning and a pin toggle icon. Each lambda resolves its string
 * and drawable resources only when invoked inside a composition, so the text follows the current
 * locale. Most text and icon pairs share one string resource, so a visible label and the icon's
 * accessibility description stay identical. Menu-sized icons use 20dp, while the settings icon and
 * the larger "more" icon use 24dp.
 */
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
 * Being an object, each lambda is created once and the same instance is handed to every caller.
 */
internal object VersionsManageElementsContent {
  /**
   * 20dp variant for menu rows; moreIconLarge below is the 24dp variant of the same drawable.
   */
  val moreIcon: @Composable () -> Unit = {
    Icon(
    			painter = painterResource(R.drawable.ic_more_horiz),
    			contentDescription = stringResource(R.string.generic_more),
    			modifier = Modifier.size(20.dp)
    		)
  }

  val renameText: @Composable () -> Unit = {
    Text(text = stringResource(R.string.generic_rename))
  }

  val renameIcon: @Composable () -> Unit = {
    Icon(
    			painter = painterResource(R.drawable.ic_edit_filled),
    			contentDescription = stringResource(R.string.generic_rename),
    			modifier = Modifier.size(20.dp)
    		)
  }

  val deleteText: @Composable () -> Unit = {
    Text(text = stringResource(R.string.generic_delete))
  }

  val deleteIcon: @Composable () -> Unit = {
    Icon(
    			painter = painterResource(R.drawable.ic_delete_filled),
    			contentDescription = stringResource(R.string.generic_delete),
    			modifier = Modifier.size(20.dp)
    		)
  }

  val gamePathEditTitle: @Composable () -> Unit = {
    Text(text = stringResource(R.string.versions_manage_game_path_edit_title))
  }

  /**
   * Emits four children with no layout of its own, so the caller's layout arranges them; the 4dp
   * Spacer only separates the tip from the warning when they are stacked vertically. The path
   * literal is not a resource, so it is shown untranslated.
   */
  val cleanupTip: @Composable () -> Unit = {
    Text(text = stringResource(R.string.versions_manage_cleanup_tip))
            Spacer(modifier = Modifier.height(4.dp))
            Text(text = stringResource(R.string.versions_manage_cleanup_warning))
            Text(text = "../assets/..")
  }

  /**
   * Overrides the surrounding text style with the theme's titleLarge typography.
   */
  val warningTitle: @Composable () -> Unit = {
    Text(stringResource(R.string.generic_warning),
            style = MaterialTheme.typography.titleLarge
        )
  }

  /**
   * Takes a RowScope receiver, so it can only be invoked where a RowScope is available, such as a
   * content slot that provides one.
   */
  val cancelLabel: @Composable RowScope.() -> Unit = {
    MarqueeText(stringResource(R.string.generic_cancel))
  }

  /**
   * true selects the filled drawable and false the outlined one. Both states share one description
   * and the 45° tilt, and use the Icon's default size because no size modifier is set.
   */
  val pinIcon: @Composable (Boolean) -> Unit = { pinned ->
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

  val settingsIcon: @Composable () -> Unit = {
    Icon(
            painter = painterResource(R.drawable.ic_settings_filled),
            contentDescription = stringResource(R.string.versions_manage_settings),
            modifier = Modifier.size(24.dp)
        )
  }

  val moreIconLarge: @Composable () -> Unit = {
    Icon(
            painter = painterResource(R.drawable.ic_more_horiz),
            contentDescription = stringResource(R.string.generic_more),
            modifier = Modifier.size(24.dp)
        )
  }

  val copyText: @Composable () -> Unit = {
    Text(text = stringResource(R.string.generic_copy))
  }

  val copyIcon: @Composable () -> Unit = {
    Icon(
                painter = painterResource(R.drawable.ic_file_copy_filled),
                contentDescription = stringResource(R.string.generic_copy),
                modifier = Modifier.size(20.dp)
            )
  }

  val exportText: @Composable () -> Unit = {
    Text(text = stringResource(R.string.versions_export))
  }

  val exportIcon: @Composable () -> Unit = {
    Icon(
                painter = painterResource(R.drawable.ic_folder_zip_filled),
                contentDescription = stringResource(R.string.versions_export),
                modifier = Modifier.size(20.dp)
            )
  }

  /**
   * Reuses a home-screen string, so this label and its icon's description change together with
   * that screen's text.
   */
  val addVersionCardText: @Composable () -> Unit = {
    Text(text = stringResource(R.string.home_add_version_card))
  }

  val addVersionCardIcon: @Composable () -> Unit = {
    Icon(
                painter = painterResource(R.drawable.ic_add_box_filled),
                contentDescription = stringResource(R.string.home_add_version_card),
                modifier = Modifier.size(20.dp)
            )
  }
}
