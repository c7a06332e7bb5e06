package com.prinetec.zalithlauncher.ui.screens.content.download.addon.elements

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.download.addon.isCompatibleWith
import com.prinetec.zalithlauncher.game.download.addon.platform.Platform
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformClasses
import com.prinetec.zalithlauncher.game.download.addon.platform.PlatformVersion
import com.prinetec.zalithlauncher.game.version.installed.Version

/**
 * The steps of downloading one chosen version of a project into installed versions.
 */
sealed interface DownloadSingleOperation {
    data object None : DownloadSingleOperation

    /** Asks first, because the network in use is mobile data. */
    data class WarningForMobileData(
        val platformClasses: PlatformClasses,
        val version: PlatformVersion,
        val dependencies: List<PlatformVersion.PlatformDependency>
    ) : DownloadSingleOperation

    /** Picks the installed versions to download into. */
    data class SelectVersion(
        val platformClasses: PlatformClasses,
        val version: PlatformVersion,
        val dependencies: List<PlatformVersion.PlatformDependency>
    ) : DownloadSingleOperation
}

/**
 * The dialog of the step [operation] is at.
 * @param onDownload told the chosen file, the versions picked and the dependencies to install too
 * @param onViewMore opens the page of a dependency
 * @param installedProjects projects already installed in the current version, by platform;
 * those dependencies are marked
 */
@Composable
fun DownloadSingleOperation(
    operation: DownloadSingleOperation,
    onOperationChange: (DownloadSingleOperation) -> Unit,
    onDownload: (
        classes: PlatformClasses,
        version: PlatformVersion,
        versions: List<Version>,
        dependencies: List<PlatformVersion.PlatformDependency>
    ) -> Unit,
    onViewMore: (Platform, String, PlatformClasses) -> Unit,
    installedProjects: Map<Platform, Set<String>> = emptyMap()
) {
    when (operation) {
        is DownloadSingleOperation.None -> {}
        is DownloadSingleOperation.WarningForMobileData -> AlertDialog(
            onDismissRequest = { onOperationChange(DownloadSingleOperation.None) },
            title = { Text(stringResource(R.string.generic_warning)) },
            text = { Text(stringResource(R.string.download_install_warning_mobile_data)) },
            confirmButton = {
                TextButton(onClick = {
                    onOperationChange(
                        DownloadSingleOperation.SelectVersion(operation.platformClasses, operation.version, operation.dependencies)
                    )
                }) { Text(stringResource(R.string.generic_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { onOperationChange(DownloadSingleOperation.None) }) {
                    Text(stringResource(R.string.generic_cancel))
                }
            }
        )
        is DownloadSingleOperation.SelectVersion -> {
            val version = operation.version
            val fits = { gameVersion: Version ->
                val info = gameVersion.versionInfo
                version.isCompatibleWith(
                    minecraftVersion = info?.minecraftVersion,
                    loaders = info?.loaderInfos?.map { it.loader.displayName } ?: emptyList(),
                    classes = operation.platformClasses,
                    strictGame = false
                )
            }
            val required = operation.dependencies.filter { it.projectId != null }
            SelectGameVersionsDialog(
                title = version.platformDisplayName(),
                label = { gameVersion -> if (fits(gameVersion)) null else stringResource(R.string.download_addon_quick_incompatible) },
                preselect = fits,
                onDismiss = { onOperationChange(DownloadSingleOperation.None) },
                onConfirm = { versions ->
                    onOperationChange(DownloadSingleOperation.None)
                    onDownload(operation.platformClasses, version, versions, operation.dependencies)
                },
                extra = {
                    if (required.isNotEmpty()) {
                        Column(modifier = Modifier.padding(top = 8.dp)) {
                            Text(stringResource(R.string.download_addon_dependency_projects), style = MaterialTheme.typography.labelMedium)
                            required.forEach { dependency ->
                                val installed = installedProjects[dependency.platform]?.contains(dependency.projectId) == true
                                TextButton(onClick = {
                                    onOperationChange(DownloadSingleOperation.None)
                                    onViewMore(dependency.platform, dependency.projectId!!, PlatformClasses.MOD)
                                }) {
                                    Text(if (installed) "${dependency.projectId} ✓" else dependency.projectId!!)
                                }
                            }
                        }
                    }
                }
            )
        }
    }
}
