/*
 * Builds the download page: a navigation rail switches a one-entry back stack between three nested
 * keys, and a nested display draws the screen for whichever key is on top. The mod and resource
 * pack keys start with a search entry on their own stacks, while the by-ID key starts empty and is
 * filled when the ID form is submitted. Every child screen reports failures through one callback
 * that stores the message in a state, and a dialog shows it until it is dismissed. The rail, the
 * display and the dialog all read the same remembered keys, so these must stay the instances
 * created on first composition.
 */
package com.prinetec.zalithlauncher.ui.screens.content

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.entryProvider
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.ui.screens.NestedNavDisplay
import com.prinetec.zalithlauncher.ui.screens.NestedNavKey
import com.prinetec.zalithlauncher.ui.screens.NormalNavKey
import com.prinetec.zalithlauncher.ui.screens.TitledNavKey
import com.prinetec.zalithlauncher.ui.screens.rememberTransitionSpec
import com.prinetec.zalithlauncher.ui.screens.content.addoninfo.AddonInfoScreen
import com.prinetec.zalithlauncher.ui.screens.content.download.DownloadModScreen
import com.prinetec.zalithlauncher.ui.screens.content.download.DownloadResourcePackScreen
import com.prinetec.zalithlauncher.viewmodel.ErrorViewModel
import com.prinetec.zalithlauncher.viewmodel.EventViewModel

/**
 * The download page: a rail of the categories that have screens (mods, resource packs, a
 * project by its ID) and the screen of the one chosen. Errors the screens report are shown in a
 * dialog.
 */
@Composable
fun DownloadScreen(onBack: () -> Unit) {
    // Fetched once here and passed down, so the mod, resource pack and by-ID screens share one
    // event model.
    val eventViewModel: EventViewModel = viewModel()
    // Remembered so the key, and the nested stack it carries, survive recomposition; the search
    // entry is added only at creation, so the mod tab opens on its search list.
    val modKey = remember { NestedNavKey.DownloadMod().apply { backStack.add(NormalNavKey.SearchMod) } }
    val resourcePackKey = remember { NestedNavKey.DownloadResourcePack().apply { backStack.add(NormalNavKey.SearchResourcePack) } }
    // Starts with an empty nested stack; AddonIdForm's callback fills it.
    val addonInfoKey = remember { NestedNavKey.AddonInfo() }
    // One key at a time: choosing a category replaces it, so back leaves the page
    val downloadStack = remember { NavBackStack<TitledNavKey>(modKey) }
    // The stack holds one key at a time, so its last entry is the chosen category that each rail
    // item compares against.
    val current = downloadStack.last()
    // Holds only the newest error: a second report before dismissal replaces the first.
    var error by remember { mutableStateOf<ErrorViewModel.ThrowableMessage?>(null) }
    val submitError: (ErrorViewModel.ThrowableMessage) -> Unit = { error = it }

    // Back calls onBack directly, because the one-entry stack has nothing to pop.
    BackHandler(onBack = onBack)

    Surface(modifier = Modifier.fillMaxSize()) {
        Row(modifier = Modifier.fillMaxSize()) {
            NavigationRail(modifier = Modifier.fillMaxHeight()) {
                IconButton(onClick = onBack) {
                    Icon(painterResource(R.drawable.ic_arrow_back), stringResource(R.string.generic_back))
                }
                // Selecting writes index 0 instead of pushing, so the stack stays at one entry;
                // choosing the tab already shown writes the same key again.
                NavigationRailItem(
                    selected = current == modKey,
                    onClick = { downloadStack[0] = modKey },
                    icon = { DownloadCategoryIcons.mod(currentComposer, 0) },
                    label = { Text(stringResource(R.string.download_category_mod)) }
                )
                NavigationRailItem(
                    selected = current == resourcePackKey,
                    onClick = { downloadStack[0] = resourcePackKey },
                    icon = { DownloadCategoryIcons.resourcePack(currentComposer, 0) },
                    label = { Text(stringResource(R.string.download_category_resource_pack)) }
                )
                NavigationRailItem(
                    selected = current == addonInfoKey,
                    onClick = { downloadStack[0] = addonInfoKey },
                    icon = { DownloadCategoryIcons.byId(currentComposer, 0) },
                    label = { Text(stringResource(R.string.download_category_by_id)) }
                )
            }
            // A key with no matching entry reaches UnknownScreenFallback and throws, so a new
            // category key needs its own entry below.
            NestedNavDisplay(
                ownerKey = downloadStack,
                backStack = downloadStack,
                modifier = Modifier.fillMaxSize(),
                onBack = onBack,
                transitionSpec = rememberTransitionSpec(),
                popTransitionSpec = rememberTransitionSpec(),
                entryProvider = entryProvider(UnknownScreenFallback) {
                    // Every key parameter gets the same current key; the screen's own
                    // sub-navigation is reported back into modKey.currentKey.
                    entry<NestedNavKey.DownloadMod>(clazzContentKey = DefaultContentKey) {
                        DownloadModScreen(
                            key = modKey,
                            mainScreenKey = current,
                            downloadScreenKey = current,
                            downloadModScreenKey = current,
                            onCurrentKeyChange = { modKey.currentKey = it },
                            submitError = submitError,
                            eventViewModel = eventViewModel
                        )
                    }
                    entry<NestedNavKey.DownloadResourcePack>(clazzContentKey = DefaultContentKey) {
                        DownloadResourcePackScreen(
                            key = resourcePackKey,
                            mainScreenKey = current,
                            downloadScreenKey = current,
                            downloadResourcePackScreenKey = current,
                            onCurrentKeyChange = { resourcePackKey.currentKey = it },
                            submitError = submitError,
                            eventViewModel = eventViewModel
                        )
                    }
                    entry<NestedNavKey.AddonInfo>(clazzContentKey = DefaultContentKey) {
                        Column(modifier = Modifier.fillMaxSize()) {
                            // Each submit clears the nested stack first, so it holds just the
                            // newest project; the class passed is MOD for every ID.
                            AddonIdForm { platform, projectId ->
                                addonInfoKey.backStack.clear()
                                addonInfoKey.backStack.add(NormalNavKey.DownloadAddon(platform, projectId, PlatformClasses.MOD))
                            }
                            AddonInfoScreen(
                                key = addonInfoKey,
                                mainScreenKey = current,
                                addonInfoScreenKey = current,
                                eventViewModel = eventViewModel,
                                submitError = submitError
                            )
                        }
                    }
                }
            )
        }
    }

    val context = LocalContext.current
    // Both dismissal paths clear the state, which removes the dialog; the title and message are
    // resolved against the current context during composition.
    error?.let { message ->
        AlertDialog(
            onDismissRequest = { error = null },
            title = { Text(message.title.getString(context)) },
            text = { Text(message.message.getString(context)) },
            confirmButton = { TextButton(onClick = { error = null }) { Text(stringResource(R.string.generic_confirm)) } }
        )
    }
}

/**
 * The platform and ID of a project to open.
 */
@Composable
private fun AddonIdForm(onOpen: (Platform, String) -> Unit) {
    // Plain remember, so the form returns to Modrinth and an empty ID whenever it leaves
    // composition or the configuration changes.
    var platform by remember { mutableStateOf(Platform.MODRINTH) }
    var projectId by remember { mutableStateOf("") }
    Row(
        modifier = Modifier.padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // One chip per platform; the chip equal to the stored platform shows as selected.
        Platform.entries.forEach { entry ->
            FilterChip(selected = platform == entry, onClick = { platform = entry }, label = { Text(entry.displayName) })
        }
        // Trimming on every change drops leading and trailing spaces as they are typed, so pasting
        // " abc " stores "abc" and a spaces-only entry stays empty.
        OutlinedTextField(
            modifier = Modifier.weight(1f),
            value = projectId,
            onValueChange = { projectId = it.trim() },
            singleLine = true,
            label = { Text(stringResource(R.string.download_addon_id_holder)) }
        )
        // Disabled while the trimmed ID is empty, so onOpen never receives a blank ID.
        Button(enabled = projectId.isNotEmpty(), onClick = { onOpen(platform, projectId) }) {
            Text(stringResource(R.string.generic_search))
        }
    }
}
