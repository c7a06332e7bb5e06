/*
 * Holds shared icon-and-label composables for settings categories, each a top-level lambda that
 * calls CategoryIcon with a drawable id and then a string id. As top-level vals, each lambda is
 * created once and reused wherever it is passed, as in SettingsTab's entries.
 */
package com.prinetec.zalithlauncher.ui.screens.content

import androidx.compose.runtime.Composable

import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.ui.screens.content.elements.CategoryIcon

/**
 * Drawable and string ids are both Int, so swapping them still compiles. Keep the drawable first.
 */
val categoryIconRenderer: @Composable () -> Unit = {
    CategoryIcon(
        R.drawable.ic_video_settings,
        R.string.settings_tab_renderer
    )
}
val categoryIconGame: @Composable () -> Unit = {
    CategoryIcon(
        R.drawable.ic_rocket_launch_filled,
        R.string.settings_tab_game,
    )
}
/**
 * Shares its drawable with categoryIconControlManage, so only the label tells the two
 * apart.
 */
val categoryIconControl: @Composable () -> Unit = {
    CategoryIcon(
        R.drawable.ic_videogame_asset_outlined,
        R.string.settings_tab_control,
    )
}
/**
 * Uses the same drawable as the game category icon on the download page.
 */
val categoryIconGamepad: @Composable () -> Unit = {
    CategoryIcon(
        R.drawable.ic_sports_esports_outlined,
        R.string.settings_tab_gamepad,
    )
}
/**
 * SettingsTab.Launcher refers to this val, so renaming it means updating that enum.
 */
val categoryIconLauncher: @Composable () -> Unit = {
    CategoryIcon(
        R.drawable.ic_setting_launcher,
        R.string.settings_tab_launcher,
    )
}
val categoryIconJava: @Composable () -> Unit = {
    CategoryIcon(
        R.drawable.ic_java,
        R.string.settings_tab_java_manage,
    )
}
val categoryIconControlManage: @Composable () -> Unit = {
    CategoryIcon(
        R.drawable.ic_videogame_asset_outlined,
        R.string.settings_tab_control_manage,
    )
}
val categoryIconAbout: @Composable () -> Unit = {
    CategoryIcon(
        R.drawable.ic_info_outlined,
        R.string.settings_tab_info_about,
    )
}
