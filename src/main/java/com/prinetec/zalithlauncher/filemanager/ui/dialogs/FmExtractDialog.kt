/*
 * Two Compose dialogs for extracting an archive, neither of which extracts anything itself. The
 * first asks for confirmation and reports the user's folder choice through its callback. The
 * second collects a password and passes it back the same way. Each keeps only local UI state in
 * `remember`, and both route cancel and outside-tap dismissal to the same `onDismiss`.
 */
package com.prinetec.zalithlauncher.filemanager.ui.dialogs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.filemanager.ui.components.FmEditDialog
import com.prinetec.zalithlauncher.filemanager.ui.theme.fmErrorColor
import com.prinetec.zalithlauncher.ui.components.SimpleAlertDialog

/**
 * Confirms extraction of `archiveName` and calls `onConfirm` with whether the user wants the
 * contents placed in their own folder.
 */
@Composable
fun FmExtractDialog(
    archiveName: String,
    onDismiss: () -> Unit,
    onConfirm: (putIntoFolder: Boolean) -> Unit
) {
    // Starts as true, so confirming without touching the checkbox passes true. The value survives
    // recomposition but resets when the dialog leaves composition.
    var independent by remember { mutableStateOf(true) }
    SimpleAlertDialog(
        title = stringResource(R.string.fm_extract),
        text = {
            Column(modifier = Modifier.fillMaxWidth()) {
                // `archiveName` is the format argument of the body string.
                Text(
                    stringResource(R.string.fm_extract_body, archiveName),
                    style = MaterialTheme.typography.bodyMedium
                )
                Row(
                    modifier = Modifier.padding(top = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only the state is updated here; the value is read once, when confirm is
                    // pressed.
                    Checkbox(checked = independent, onCheckedChange = { independent = it })
                    Text(
                        stringResource(R.string.fm_extract_independent_folder),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        },
        confirmText = stringResource(R.string.fm_extract),
        onCancel = onDismiss,
        onDismiss = onDismiss,
        onConfirm = { onConfirm(independent) }
    )
}

// Asks the user for the password of an encrypted archive. `errorText`, when non-null, is shown
// below the input field. Calls `onConfirm` with the entered password.
@Composable
fun FmExtractPasswordDialog(
    errorText: String?,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    // Starts empty each time the dialog enters composition. Typed text is kept across
    // recompositions, for example when the caller supplies a new `errorText` after a wrong
    // password.
    var password by remember { mutableStateOf("") }
    // May be null when no software keyboard controller is available, hence the safe call before
    // `hide()`.
    val keyboard = LocalSoftwareKeyboardController.current
    // Single-line input that is shown masked and requests a password keyboard.
    FmEditDialog(
        title = stringResource(R.string.fm_extract_password_title),
        value = password,
        onValueChange = { password = it },
        label = { Text(stringResource(R.string.fm_extract_password_title)) },
        isError = errorText != null,
        supportingText = {
            if (errorText != null) {
                // Rendered only when the caller passes a message; otherwise the error slot stays
                // empty.
                Text(
                    errorText,
                    color = fmErrorColor(),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        visualTransformation = PasswordVisualTransformation(),
        onCancel = onDismiss,
        onDismiss = onDismiss,
        onConfirm = {
            keyboard?.hide()
            onConfirm(password)
        }
    )
}
