/*
 * Both overloads build one Material3 AlertDialog. The String one wraps its text in Text and
 * forwards to the slot one. Taps outside and back presses call onDismiss. The buttons only call
 * their callbacks, so the caller hides the dialog by stopping its composition.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.prinetec.zalithlauncher.R

/**
 * An alert with a title, a text, a confirm button and a cancel button. Confirm and cancel fall
 * back to [onDismiss] when not given.
 */
@Composable
fun SimpleAlertDialog(
    title: String,
    text: String,
    confirmText: String = stringResource(R.string.generic_confirm),
    dismissText: String = stringResource(R.string.generic_cancel),
    onDismiss: () -> Unit,
    onConfirm: () -> Unit = onDismiss,
    onCancel: () -> Unit = onDismiss,
) {
    SimpleAlertDialog(
        title = title,
        text = { Text(text) },
        confirmText = confirmText,
        dismissText = dismissText,
        onDismiss = onDismiss,
        onConfirm = onConfirm,
        onCancel = onCancel
    )
}

/**
 * Takes text as a composable slot, for content richer than one string. The default labels are the
 * generic confirm and cancel string resources.
 */
@Composable
fun SimpleAlertDialog(
    title: String,
    text: @Composable () -> Unit,
    confirmText: String = stringResource(R.string.generic_confirm),
    dismissText: String = stringResource(R.string.generic_cancel),
    onDismiss: () -> Unit,
    onConfirm: () -> Unit = onDismiss,
    onCancel: () -> Unit = onDismiss,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = text,
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(confirmText) }
        },
        dismissButton = {
            TextButton(onClick = onCancel) { Text(dismissText) }
        }
    )
}
