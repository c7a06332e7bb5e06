package com.prinetec.zalithlauncher.ui.screens.content.download.addon.elements

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.download.addon.quick.QuickCompatibility
import com.prinetec.zalithlauncher.game.download.addon.quick.QuickDownloadRequest
import com.prinetec.zalithlauncher.game.download.addon.quick.downloadQuickForVersions
import com.prinetec.zalithlauncher.viewmodel.ErrorViewModel

/**
 * The steps of a quick download started from a search result.
 */
sealed interface QuickDownloadOperation {
    data object None : QuickDownloadOperation

    /** Picks the installed versions; the newest fitting file and its dependencies follow. */
    data class SelectVersion(val request: QuickDownloadRequest) : QuickDownloadOperation
}

@Composable
fun QuickDownloadOperation(
    operation: QuickDownloadOperation,
    onOperationChange: (QuickDownloadOperation) -> Unit,
    submitError: (ErrorViewModel.ThrowableMessage) -> Unit
) {
    when (operation) {
        is QuickDownloadOperation.None -> {}
        is QuickDownloadOperation.SelectVersion -> {
            val request = operation.request
            SelectGameVersionsDialog(
                title = stringResource(R.string.download_addon_quick_download),
                label = { version ->
                    when (request.compatibilityWith(version)) {
                        QuickCompatibility.COMPATIBLE -> null
                        QuickCompatibility.INCOMPATIBLE -> stringResource(R.string.download_addon_quick_incompatible)
                        QuickCompatibility.UNKNOWN -> stringResource(R.string.download_addon_quick_unknown)
                    }
                },
                preselect = { request.compatibilityWith(it) == QuickCompatibility.COMPATIBLE },
                onDismiss = { onOperationChange(QuickDownloadOperation.None) },
                onConfirm = { versions ->
                    onOperationChange(QuickDownloadOperation.None)
                    downloadQuickForVersions(request, versions, submitError)
                }
            )
        }
    }
}
