/*
 * Dark mode choices with their label resources; they are stored by entry name, so an unknown
 * stored name loads as FollowSystem.
 */
package com.prinetec.zalithlauncher.setting.enums

import androidx.annotation.StringRes
import com.prinetec.zalithlauncher.R

enum class DarkMode(@StringRes val textRes: Int) {
    FollowSystem(R.string.generic_follow_system),
    Light(R.string.control_editor_edit_style_config_light),
    Dark(R.string.control_editor_edit_style_config_dark)
}
