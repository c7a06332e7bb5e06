/*
 * Shows an addon's nested info pages and runs single-version downloads through one shared
 * operation state. The top of key.backStack is mirrored into key.currentKey, and each
 * DownloadAddon entry is drawn as a DownloadAddonScreen. When that screen asks for a download, the
 * operation becomes a mobile-data warning or a version picker. DownloadSingleOperation renders
 * from that state, and its onDownload fetches the chosen version and then its dependencies. Its
 * onViewMore pushes another DownloadAddon page onto the same stack.
 */
package com.prinetec.zalithlauncher.ui.screens.content.addoninfo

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
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.entryProvider
import com.prinetec.zalithlauncher.game.download.addon.downloadDependenciesForVersions
import com.prinetec.zalithlauncher.game.download.addon.downloadSingleForVersions
import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.ui.screens.NestedNavDisplay
import com.prinetec.zalithlauncher.ui.screens.NestedNavKey
import com.prinetec.zalithlauncher.ui.screens.NormalNavKey
import com.prinetec.zalithlauncher.ui.screens.TitledNavKey
import com.prinetec.zalithlauncher.ui.screens.navigateTo
import com.prinetec.zalithlauncher.ui.screens.onBack
import com.prinetec.zalithlauncher.ui.screens.rememberTransitionSpec
import com.prinetec.zalithlauncher.ui.screens.content.download.addon.download.DownloadAddonScreen
import com.prinetec.zalithlauncher.ui.screens.content.download.addon.elements.DownloadSingleOperation
import com.prinetec.zalithlauncher.utils.network.isUsingMobileData
import com.prinetec.zalithlauncher.viewmodel.ErrorViewModel
import com.prinetec.zalithlauncher.viewmodel.EventViewModel

@Composable
fun AddonInfoScreen(
    key: NestedNavKey.AddonInfo,
    mainScreenKey: TitledNavKey?,
    addonInfoScreenKey: TitledNavKey?,
    eventViewModel: EventViewModel,
    submitError: (ErrorViewModel.ThrowableMessage) -> Unit
) {
    val backStack = key.backStack
    val stackTopKey = backStack.lastOrNull()
    // Re-runs each time the top entry changes, so currentKey always follows the stack top and
    // becomes null once the stack is emptied.
    LaunchedEffect(stackTopKey) {
        key.currentKey = stackTopKey
    }

    val context = LocalContext.current

    // Starts at None, and remember keeps it across recompositions. Both the nav entries below and
    // DownloadSingleOperation write to it.
    var operation by remember { mutableStateOf<DownloadSingleOperation>(DownloadSingleOperation.None) }
    val changeOperation = { target: DownloadSingleOperation -> operation = target }

    // Keyed on backStack, so the lambda is rebuilt only when a different stack instance arrives;
    // otherwise the same callback is passed down.
    val navigateTo = remember(backStack) {
        { platform: Platform, projectId: String, classes: PlatformClasses ->
            backStack.navigateTo(
                NormalNavKey.DownloadAddon(platform, projectId, classes)
            )
        }
    }

    // Is drawn from the current operation and gets changeOperation so it can move the flow on or
    // reset it to None itself.
    DownloadSingleOperation(
        operation = operation,
        onOperationChange = changeOperation,
        onDownload = remember(submitError) {
            { classes, version, gameVersions, dependencies ->
                //单个版本下载
                downloadSingleForVersions(
                    version = version,
                    versions = gameVersions,
                    folder = classes.versionFolder.folderName,
                    submitError = submitError
                )
                //依赖项
                downloadDependenciesForVersions(dependencies, gameVersions, submitError)
            }
        },
        onViewMore = navigateTo
    )

    // An empty stack draws only a blank full-size Box, so no nav display exists until a page is
    // pushed.
    if (backStack.isNotEmpty()) {
        NestedNavDisplay(
            ownerKey = key,
            backStack = backStack,
            modifier = Modifier.fillMaxSize(),
            onBack = remember(backStack) { { backStack.onBack() } },
            entryDecorators = listOf(
                rememberViewModelStoreNavEntryDecorator()
            ),
            transitionSpec = rememberTransitionSpec(),
            popTransitionSpec = rememberTransitionSpec(),
            entryProvider = entryProvider {
                // Only DownloadAddon keys have an entry here. The request lambda, remembered per
                // context, ignores its third argument and checks mobile data when the request
                // arrives, not when the page is composed. With mobile data it sets
                // WarningForMobileData; otherwise it sets SelectVersion.
                entry<NormalNavKey.DownloadAddon> { addonKey ->
                    DownloadAddonScreen(
                        mainScreenKey,
                        key,
                        mainScreenKey,
                        addonInfoScreenKey,
                        addonKey,
                        eventViewModel,
                        remember(context) {
                            { classes, version, _, dependencies ->
                                operation = if (context.isUsingMobileData()) {
                                    DownloadSingleOperation.WarningForMobileData(classes, version, dependencies)
                                } else {
                                    DownloadSingleOperation.SelectVersion(classes, version, dependencies)
                                }
                            }
                        }
                    )
                }
            }
        )
    } else {
        Box(modifier = Modifier.fillMaxSize())
    }
}
