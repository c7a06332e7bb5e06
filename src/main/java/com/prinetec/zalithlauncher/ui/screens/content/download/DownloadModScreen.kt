/*
 * Runs the mod download flow as a nested navigation stack that moves between a mod search page and
 * one project's download page. One view model, created outside the nested display, tracks the
 * installed mods of the current game version. It supplies installed-project markers and
 * installed-version checks to both pages. Picking a file on the project page sets a
 * DownloadSingleOperation state, which drives a dialog before the actual download. Quick downloads
 * started from search go through a separate QuickDownloadOperation state, and each change of the
 * stack's top key is reported upward.
 */
package com.prinetec.zalithlauncher.ui.screens.content.download

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.entryProvider

import com.prinetec.zalithlauncher.game.download.addon.downloadDependenciesForVersions
import com.prinetec.zalithlauncher.game.download.addon.downloadSingleForVersions
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.quick.toQuickDownloadRequest
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.ui.screens.NestedNavDisplay
import com.prinetec.zalithlauncher.ui.screens.NestedNavKey
import com.prinetec.zalithlauncher.ui.screens.NormalNavKey
import com.prinetec.zalithlauncher.ui.screens.TitledNavKey
import com.prinetec.zalithlauncher.ui.screens.navigateTo
import com.prinetec.zalithlauncher.ui.screens.onBack
import com.prinetec.zalithlauncher.ui.screens.rememberTransitionSpec
import com.prinetec.zalithlauncher.ui.screens.content.download.addon.download.DownloadAddonScreen
import com.prinetec.zalithlauncher.ui.screens.content.download.addon.elements.DownloadSingleOperation
import com.prinetec.zalithlauncher.ui.screens.content.download.addon.elements.QuickDownloadOperation
import com.prinetec.zalithlauncher.ui.screens.content.download.addon.search.SearchModScreen
import com.prinetec.zalithlauncher.utils.network.isUsingMobileData
import com.prinetec.zalithlauncher.viewmodel.ErrorViewModel
import com.prinetec.zalithlauncher.viewmodel.EventViewModel

/**
 * Both operation dialogs are composed before the navigation display, so they exist whichever page
 * is on top.
 */
@Composable
fun DownloadModScreen(
    key: NestedNavKey.DownloadMod,
    mainScreenKey: TitledNavKey,
    downloadScreenKey: TitledNavKey,
    downloadModScreenKey: TitledNavKey,
    onCurrentKeyChange: (TitledNavKey?) -> Unit,
    submitError: (ErrorViewModel.ThrowableMessage) -> Unit,
    eventViewModel: EventViewModel
) {
    // The fixed key returns the same instance from this composable's store owner, so the search
    // and project pages read one shared installed-mod state rather than per-entry copies.
    val installedViewModel: DownloadModViewModel = viewModel(key = "download_mod_installed")
    val backStack = key.backStack
    // This is null when the stack is empty, and that null is passed to onCurrentKeyChange as well.
    val currentKey = backStack.lastOrNull()
    LaunchedEffect(currentKey) {
        onCurrentKeyChange(currentKey)
        // Rescan the installed mods of the current version whenever a mod page is shown
        if (currentKey is NormalNavKey.SearchMod || currentKey is NormalNavKey.DownloadAddon) {
            // The version is read once when the effect runs. The effect restarts only when the top
            // key changes, so a version change alone does not trigger a rescan here.
            installedViewModel.scan(VersionsManager.currentVersion.value)
        }
    }

    val context = LocalContext.current
    // The result holds one entry: the current platform mapped to the project ids that have
    // installed files. For example, installed ids "a" and "b" give {currentPlatform: {"a", "b"}}.
    // It is rebuilt whenever either input changes.
    val installedProjects = remember(installedViewModel.installedByProject, installedViewModel.currentPlatform) {
        mapOf(installedViewModel.currentPlatform to installedViewModel.installedByProject.keys.toSet())
    }
    // None means no dialog. The project page's onDownload replaces this value, and the dialog
    // itself writes later states back through onOperationChange.
    var operation by remember { mutableStateOf<DownloadSingleOperation>(DownloadSingleOperation.None) }

    // The chosen mod files are downloaded before its dependencies. Both use the same selected
    // game versions.
    DownloadSingleOperation(
        operation = operation,
        onOperationChange = { operation = it },
        onDownload = { platformClasses, version, gameVersions, dependencies ->
            downloadSingleForVersions(
                version = version,
                versions = gameVersions,
                folder = platformClasses.versionFolder.folderName,
                submitError = submitError
            )

            downloadDependenciesForVersions(
                dependencies = dependencies,
                versions = gameVersions,
                submitError = submitError
            )
        },
        installedProjects = installedProjects,
        onViewMore = { platform, projectId, classes ->
            backStack.navigateTo(NormalNavKey.DownloadAddon(platform, projectId, classes))
        }
    )

    // This is kept apart from operation, so a quick download and a single-file download each hold
    // their own dialog state.
    var quickOperation by remember { mutableStateOf<QuickDownloadOperation>(QuickDownloadOperation.None) }

    QuickDownloadOperation(
        operation = quickOperation,
        onOperationChange = { quickOperation = it },
        submitError = submitError
    )

    // With an empty stack, no entries are provided and only a blank full-size box is drawn.
    if (backStack.isNotEmpty()) {
        // The view model decorator gives each back stack entry its own store, so view models
        // created inside an entry are cleared when that entry is popped.
        NestedNavDisplay(
            ownerKey = key,
            backStack = backStack,
            modifier = Modifier.fillMaxSize(),
            onBack = { backStack.onBack() },
            entryDecorators = listOf(
                rememberViewModelStoreNavEntryDecorator()
            ),
            transitionSpec = rememberTransitionSpec(),
            popTransitionSpec = rememberTransitionSpec(),
            entryProvider = entryProvider {
                // Selecting a result always opens the project page as a MOD, whatever class the
                // third callback argument carries.
                entry<NormalNavKey.SearchMod> {
                    // onQuickDownload does nothing when toQuickDownloadRequest returns null;
                    // otherwise it opens version selection for that request.
                    SearchModScreen(
                        mainScreenKey = mainScreenKey,
                        downloadScreenKey = downloadScreenKey,
                        downloadModScreenKey = key,
                        currentKey = downloadModScreenKey,
                        onPlatformChanged = installedViewModel::onPlatformChanged,
                        checkInstalledProjects = installedViewModel::checkProject,
                        onContentClick = { platform, projectId, _ ->
                            backStack.navigateTo(
                                NormalNavKey.DownloadAddon(platform, projectId, PlatformClasses.MOD)
                            )
                        },
                        onQuickDownload = { content ->
                            content.toQuickDownloadRequest(PlatformClasses.MOD)?.let { request ->
                                quickOperation = QuickDownloadOperation.SelectVersion(request)
                            }
                        }
                    )
                }
                // The game versions passed by this page are dropped, because the target versions
                // are chosen later in the SelectVersion dialog.
                entry<NormalNavKey.DownloadAddon> { addonKey ->
                    DownloadAddonScreen(
                        mainScreenKey = mainScreenKey,
                        ownerKey = key,
                        downloadScreenKey = downloadScreenKey,
                        currentKey = downloadModScreenKey,
                        addonKey = addonKey,
                        eventViewModel = eventViewModel,
                        onDownload = { platformClasses, version, _, dependencies ->
                            operation =
                                if (isUsingMobileData(context)) {
                                    // Mobile data is checked at the moment of the click. When it
                                    // is in use, the flow starts with a warning that carries the
                                    // same file and dependencies as the normal path.
                                    DownloadSingleOperation.WarningForMobileData(
                                        platformClasses = platformClasses,
                                        version = version,
                                        dependencies = dependencies
                                    )
                                } else {
                                    // Without mobile data, the flow goes straight to version
                                    // selection. onDownload above runs only after versions have
                                    // been chosen.
                                    DownloadSingleOperation.SelectVersion(
                                        platformClasses = platformClasses,
                                        version = version,
                                        dependencies = dependencies
                                    )
                                }
                        },
                        isVersionInstalled = installedViewModel::checkVersion
                    )
                }
            }
        )
    } else {
        // The blank box keeps filling the available space while nothing is on the stack.
        Box(Modifier.fillMaxSize())
    }
}
