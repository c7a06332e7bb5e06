/*
 * Filter choices for mods by enabled state, each holding a string resource id for its text.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions.elements

import androidx.annotation.StringRes
import com.prinetec.zalithlauncher.R

enum class ModStateFilter(@param:StringRes val textRes: Int) {
    All(R.string.generic_all),
    Enabled(R.string.generic_enabled),
    Disabled(R.string.generic_disabled)
}
