/*
 * Provides a shared rounded dialog shell and text-entry dialogs for the file manager. Both
 * FmEditDialog overloads build the same OutlinedTextField and pass it to FmEditDialogFrame, which
 * wraps it in an AlertDialog with confirm and cancel buttons and can focus it on open. The caller
 * owns the field value and its validation, and fmFilenameInvalid supplies the error message for a
 * bad file name.
 */
package com.prinetec.zalithlauncher.filemanager.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.filemanager.logic.entry.FmEntry

/**
 * 文件管理器对话框的外框：圆角卡片，内容纵向排列。
 */
@Composable
fun FmDialogSurface(
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // onDismiss fires on an outside tap or a back press. The column scrolls, so content taller
    // than the screen stays reachable.
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = MaterialTheme.shapes.extraLarge, tonalElevation = 6.dp) {
            // Padding comes before verticalScroll, so the 24dp inset stays fixed around the
            // scrolling area.
            Column(
                modifier = Modifier
                    .padding(24.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = content,
            )
        }
    }
}

/**
 * 带一个输入框的对话框。
 *
 * @param focusOnEntry focus the field (and so raise the keyboard) when the dialog opens
 * @param confirmTextEnabled whether the confirm button can be pressed
 */
@Composable
fun FmEditDialog(
    title: String,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    label: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    supportingText: @Composable (() -> Unit)? = null,
    singleLine: Boolean = true,
    focusOnEntry: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    confirmTextEnabled: Boolean = true,
    focusRequester: FocusRequester = remember { FocusRequester() },
    onCancel: () -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // The TextFieldValue form carries selection and cursor, so a caller can, for example,
    // preselect part of a name when the dialog opens.
    FmEditDialogFrame(title, focusOnEntry, focusRequester, confirmTextEnabled, onCancel, onDismiss, onConfirm) { modifier ->
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            label = label,
            isError = isError,
            supportingText = supportingText,
            singleLine = singleLine,
            keyboardOptions = keyboardOptions,
            visualTransformation = visualTransformation,
        )
    }
}

/** [FmEditDialog] over a plain string. */
@Composable
fun FmEditDialog(
    title: String,
    value: String,
    onValueChange: (String) -> Unit,
    label: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    supportingText: @Composable (() -> Unit)? = null,
    singleLine: Boolean = true,
    focusOnEntry: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    confirmTextEnabled: Boolean = true,
    focusRequester: FocusRequester = remember { FocusRequester() },
    onCancel: () -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // This form passes a plain string, so the field keeps its own cursor and selection.
    FmEditDialogFrame(title, focusOnEntry, focusRequester, confirmTextEnabled, onCancel, onDismiss, onConfirm) { modifier ->
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier,
            label = label,
            isError = isError,
            supportingText = supportingText,
            singleLine = singleLine,
            keyboardOptions = keyboardOptions,
            visualTransformation = visualTransformation,
        )
    }
}

/**
 * Cancel calls onCancel, while an outside tap or back press calls onDismiss, so callers can treat
 * them differently. The confirm button is disabled while confirmTextEnabled is false.
 */
@Composable
private fun FmEditDialogFrame(
    title: String,
    focusOnEntry: Boolean,
    focusRequester: FocusRequester,
    confirmTextEnabled: Boolean,
    onCancel: () -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    field: @Composable (Modifier) -> Unit,
) {
    // The modifier given to field attaches focusRequester to the text field, so a focus request
    // lands on that field.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { field(Modifier.fillMaxWidth().focusRequester(focusRequester)) },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = confirmTextEnabled) { Text(stringResource(R.string.generic_confirm)) }
        },
        dismissButton = {
            TextButton(onClick = onCancel) { Text(stringResource(R.string.generic_cancel)) }
        },
    )
    // requestFocus throws when the requester is not yet attached to a composed node; runCatching
    // means a failed attempt only leaves the field unfocused. Keyed on Unit, the attempt runs once
    // per time the dialog is shown.
    if (focusOnEntry) {
        LaunchedEffect(Unit) { runCatching { focusRequester.requestFocus() } }
    }
}

/**
 * The message for a file name that cannot be used, or null when [name] is fine. An empty name is
 * left to the caller.
 */
@Composable
fun fmFilenameInvalid(name: String): String? =
    if (name.isNotEmpty() && FmEntry.isInvalidName(name)) stringResource(R.string.generic_input_invalid_character) else null
