package com.prinetec.zalithlauncher.ui

import android.content.res.Configuration
import android.content.res.Resources
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext

/**
 * The string [id] in the system's language rather than the launcher's, so a user who chose a
 * language they cannot read still finds the way back.
 */
@Composable
fun systemLocaleStringResource(@StringRes id: Int): String {
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    return remember(id, configuration) {
        val systemConfig = Configuration(configuration).apply {
            setLocale(Resources.getSystem().configuration.locales[0])
        }
        context.createConfigurationContext(systemConfig).getString(id)
    }
}
