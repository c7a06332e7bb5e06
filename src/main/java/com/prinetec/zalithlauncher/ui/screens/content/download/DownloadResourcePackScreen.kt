/*
 * Hosts the resource pack download flow as a nested navigation display whose back stack is stored
 * on the key. The search entry either opens a quick-download version picker or pushes an addon
 * detail entry. A download from the detail entry becomes a pending DownloadSingleOperation, and
 * confirming it starts the file and dependency downloads. Two remembered state values hold the
 * pending operations, and both operation composables are composed alongside the navigation
 * display, whichever entry is on top.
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
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.entryProvider
import com.prinetec.zalithlauncher.game.download.addon.downloadDependenciesForVersions
import com.prinetec.zalithlauncher.game.download.addon.downloadSingleForVersions
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.quick.toQuickDownloadRequest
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
import com.prinetec.zalithlauncher.ui.screens.content.download.addon.search.SearchResourcePackScreen
import com.prinetec.zalithlauncher.utils.network.isUsingMobileData
import com.prinetec.zalithlauncher.viewmodel.ErrorViewModel
import com.prinetec.zalithlauncher.viewmodel.EventViewModel

@Composable
fun DownloadResourcePackScreen(
    key: NestedNavKey.DownloadResourcePack,
    mainScreenKey: TitledNavKey?,
    downloadScreenKey: TitledNavKey?,
    downloadResourcePackScreenKey: TitledNavKey?,
    onCurrentKeyChange: (TitledNavKey?) -> Unit,
    submitError: (ErrorViewModel.ThrowableMessage) -> Unit,
    eventViewModel: EventViewModel,
) {
    val backStack = key.backStack
    // The top of the back stack, or null when it is empty; onCurrentKeyChange is called again each
    // time this value changes.
    val currentKey = backStack.lastOrNull()
    LaunchedEffect(currentKey) {
        onCurrentKeyChange(currentKey)
    }

    val context = LocalContext.current

    // None means nothing is pending; the detail entry's onDownload sets this, and
    // onOperationChange lets the operation composable move it to a later step or reset it.
    var operation by remember { mutableStateOf<DownloadSingleOperation>(DownloadSingleOperation.None) }
    var quickDownloadOperation by remember { mutableStateOf<QuickDownloadOperation>(QuickDownloadOperation.None) }

    // Composed outside the navigation display, so a pending operation is handled whichever entry
    // is showing. On download, the chosen version is saved for every selected game version into
    // the folder named by the classes' versionFolder, then its dependencies are downloaded for the
    // same versions.
    DownloadSingleOperation(
        operation = operation,
        onOperationChange = { operation = it },
        onDownload = { classes, version, versions, dependencies ->
            downloadSingleForVersions(version, versions, classes.versionFolder.folderName, submitError = submitError)
            downloadDependenciesForVersions(dependencies, versions, submitError)
        },
        onViewMore = { platform, projectId, classes ->
            backStack.navigateTo(NormalNavKey.DownloadAddon(platform, projectId, classes))
        }
    )

    QuickDownloadOperation(
        operation = quickDownloadOperation,
        onOperationChange = { quickDownloadOperation = it },
        submitError = submitError
    )

    // With an empty back stack no navigation display is built, and only an empty full-size Box
    // fills the space.
    if (backStack.isNotEmpty()) {
        NestedNavDisplay(
            key,
            backStack,
            modifier = Modifier.fillMaxSize(),
            onBack = { backStack.onBack() },
            entryDecorators = listOf(
                rememberViewModelStoreNavEntryDecorator()
            ),
            transitionSpec = rememberTransitionSpec(),
            popTransitionSpec = rememberTransitionSpec(),
            entryProvider = entryProvider {
                entry<NormalNavKey.SearchResourcePack> {
                    SearchResourcePackScreen(
                        mainScreenKey = mainScreenKey,
                        downloadScreenKey = downloadScreenKey,
                        downloadResourcePackKey = key,
                        downloadResourcePackScreenKey = downloadResourcePackScreenKey,
                        onViewMore = { platform, projectId, _ ->
                            backStack.navigateTo(NormalNavKey.DownloadAddon(platform, projectId, PlatformClasses.RESOURCE_PACK))
                        },
                        onDownload = {
                            quickDownloadOperation = QuickDownloadOperation.SelectVersion(
                                request = it.toQuickDownloadRequest(PlatformClasses.RESOURCE_PACK)
                                    ?: return@SearchResourcePackScreen
                            )
                        }
                    )
                }

                entry<NormalNavKey.DownloadAddon> {
                    DownloadAddonScreen(
                        mainScreenKey = mainScreenKey,
                        ownerKey = key,
                        downloadScreenKey = downloadScreenKey,
                        currentKey = downloadResourcePackScreenKey,
                        addonKey = it,
                        eventViewModel = eventViewModel,
                        onDownload = { classes, version, _, dependencies ->
                            operation = if (context.isUsingMobileData()) {
                                DownloadSingleOperation.WarningForMobileData(classes, version, dependencies)
                            } else {
                                DownloadSingleOperation.SelectVersion(classes, version, dependencies)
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
