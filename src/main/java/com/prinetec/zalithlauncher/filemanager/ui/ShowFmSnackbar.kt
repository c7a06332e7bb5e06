/*
 * Shows a file-manager snackbar on a host, mapping its long flag to a Material3 duration and
 * always offering a dismiss button.
 */
package com.prinetec.zalithlauncher.filemanager.ui

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

import com.prinetec.zalithlauncher.filemanager.viewmodel.FmSnackbar

internal suspend fun showFmSnackbarOn(snackHost: SnackbarHostState, snackbar: FmSnackbar) {
    val duration = if (snackbar.long) {
        SnackbarDuration.Long
    } else {
        SnackbarDuration.Short
    }
    // No action label is set, so the dismiss button is the only control shown.
    snackHost.showSnackbar(
        message = snackbar.text,
        actionLabel = null,
        withDismissAction = true,
        duration = duration
    )
}

/** 显示一条文件管理器 Snackbar，直到其被关闭或超时。 */
internal suspend fun SnackbarHostState.showFmSnackbar(snackbar: FmSnackbar) = showFmSnackbarOn(this, snackbar)
