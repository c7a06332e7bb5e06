/*
 * Hosts the settings page behind a top-end button and draws it as a rail of tabs beside the chosen
 * tab's content. The host keeps an open flag; the page is composed while the flag is set, and its
 * back callback clears it, whether from the rail button or system back. Choosing a tab stores it,
 * except the control tab, which starts a separate activity and leaves the stored tab unchanged.
 */
package com.prinetec.zalithlauncher.ui.screens.content

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.ui.activities.ControlEditorActivity
import com.prinetec.zalithlauncher.ui.screens.content.settings.LauncherSettingsScreen
import com.prinetec.zalithlauncher.ui.screens.content.settings.RendererSettingsScreen

/**
 * The way into the settings page from the main front: a settings button at its top end. The page
 * opens over the front.
 */
@Composable
fun SettingsPageHost() {
    // rememberSaveable keeps the page open across configuration changes such as rotation.
    var open by rememberSaveable { mutableStateOf(false) }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopEnd
    ) {
        IconButton(
            onClick = { open = true },
            modifier = Modifier.padding(8.dp)
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_settings_filled),
                contentDescription = stringResource(R.string.generic_setting),
                tint = Color.White
            )
        }
    }
    // Clearing the flag removes the page from composition, and its BackHandler with it, so the
    // next back press reaches the handlers underneath.
    if (open) {
        SettingsScreen(onBack = { open = false })
    }
}

/**
 * The settings page: a rail of tabs (renderer, launcher) beside the chosen tab's content; the
 * control tab opens the control editor. [onBack] leaves the page, from its back button or the
 * system's back.
 */
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Registered while the page is composed; as the most recently added handler, it receives
    // system back ahead of handlers composed earlier.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // An enum value can be saved, so the chosen tab survives configuration changes; the page first
    // opens on Renderer.
    var tab by rememberSaveable { mutableStateOf(SettingsTab.Renderer) }
    Surface(modifier = modifier.fillMaxSize()) {
        Row {
            NavigationRail(
                header = {
                    IconButton(onClick = onBack) {
                        Icon(
                            painter = painterResource(R.drawable.ic_arrow_back),
                            contentDescription = stringResource(R.string.generic_back)
                        )
                    }
                }
            ) {
                // One item per enum entry, in declaration order; clicking Control launches the
                // editor and keeps tab unchanged, so these clicks never leave the Control item
                // selected.
                SettingsTab.entries.forEach { entry ->
                    NavigationRailItem(
                        selected = tab == entry,
                        onClick = {
                            if (entry == SettingsTab.Control) context.startActivity(Intent(context, ControlEditorActivity::class.java))
                            else tab = entry
                        },
                        icon = entry.icon,
                        label = { Text(stringResource(entry.textRes)) }
                    )
                }
            }
            // weight(1f) gives the content the row width left over after the rail; Control needs a
            // branch to keep the when exhaustive, though the clicks above never store it.
            when (tab) {
                SettingsTab.Renderer -> RendererSettingsScreen(Modifier.weight(1f))
                SettingsTab.Launcher -> LauncherSettingsScreen(Modifier.weight(1f))
                SettingsTab.Control -> Unit
            }
        }
    }
}

/**
 * Each entry pairs a shared top-level icon lambda with its label string, and the rail reads both.
 */
private enum class SettingsTab(val icon: @Composable () -> Unit, val textRes: Int) {
    Renderer(categoryIconRenderer, R.string.settings_tab_renderer),
    Launcher(categoryIconLauncher, R.string.settings_tab_launcher),
    Control(categoryIconControl, R.string.settings_tab_control)
}
