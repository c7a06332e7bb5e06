/*
 * Provides the file manager's small modal dialogs for creating an entry, jumping to a path,
 * deleting, renaming and showing properties. Each dialog keeps its input in remembered Compose
 * state and returns results only through its callbacks, so the caller does the actual file work.
 * Validation runs during composition on the current text, so error text and the enabled state of
 * confirm buttons change with every keystroke. The create and properties dialogs use the same file
 * and folder label strings.
 */
package com.prinetec.zalithlauncher.filemanager.ui.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.filemanager.logic.entry.FmEntry
import com.prinetec.zalithlauncher.filemanager.ui.components.ExposedDropdown
import com.prinetec.zalithlauncher.filemanager.ui.components.FmDialogSurface
import com.prinetec.zalithlauncher.filemanager.ui.components.FmEditDialog
import com.prinetec.zalithlauncher.filemanager.ui.components.PropertyRow
import com.prinetec.zalithlauncher.filemanager.ui.components.fmFilenameInvalid
import com.prinetec.zalithlauncher.filemanager.ui.theme.fmErrorColor
import com.prinetec.zalithlauncher.filemanager.viewmodel.DirScanUiState
import com.prinetec.zalithlauncher.ui.components.SimpleAlertDialog
import com.prinetec.zalithlauncher.ui.components.OwnOutlinedTextField
import com.prinetec.zalithlauncher.utils.file.formatFileSize

/**
 * 新建文件 / 文件夹对话框。
 */
@Composable
fun FmCreateDialog(
    onDismiss: () -> Unit,
    onConfirmFile: (String) -> Unit,
    onConfirmFolder: (String) -> Unit,
) {
    // Starts empty, so the dialog opens in the error state with confirm disabled until something
    // is typed.
    var name by remember { mutableStateOf("") }
    // File is the default kind. The dropdown changes it, and the confirm button reads it to pick
    // which callback receives the name.
    var type by remember { mutableStateOf(CreateType.File) }
    // key(name) groups the validation call by the current text. fmFilenameInvalid yields a message
    // or null, and an empty name is handled separately by isError and the supporting text.
    val nameError = key(name) { fmFilenameInvalid(name) }
    // Both conditions disable confirm, so neither callback can receive an empty name or one the
    // validator rejects.
    val isError = name.isEmpty() || nameError != null
    FmDialogSurface(onDismiss = onDismiss) {
        Text(
            text = stringResource(R.string.control_editor_layers_create),
            style = MaterialTheme.typography.titleMedium,
        )
        Column(
            modifier = Modifier.fillMaxWidth()
        ) {
            OwnOutlinedTextField(
                value = name,
                onValueChange = { name = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.fm_new_name)) },
                supportingText = {
                    if (name.isEmpty()) {
                        // The empty-name message takes precedence over the validator's message, so
                        // at most one is shown at a time.
                        Text(stringResource(R.string.generic_cannot_empty))
                    } else if (nameError != null) {
                        Text(nameError)
                    }
                },
                isError = isError,
                singleLine = true,
                shape = MaterialTheme.shapes.large,
            )
            // The same private label function renders the selected value and every list item, so
            // the field text always matches the chosen entry.
            ExposedDropdown(
                text = stringResource(type),
                label = stringResource(R.string.fm_property_type),
                list = CreateType.entries,
                mapping = { stringResource(it) },
                onItemSelected = { type = it },
                modifier = Modifier.fillMaxWidth(),
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
        ) {
            FilledTonalButton(onClick = onDismiss) {
                Text(stringResource(R.string.generic_cancel))
            }
            // Nothing here calls onDismiss after confirming, so closing the dialog is left to
            // whoever handles the callback.
            Button(
                onClick = {
                    when (type) {
                        CreateType.File -> onConfirmFile(name)
                        CreateType.Folder -> onConfirmFolder(name)
                    }
                },
                enabled = !isError,
            ) {
                Text(stringResource(R.string.generic_confirm))
            }
        }
    }
}

/**
 * Overloads stringResource for CreateType so the dropdown can map entries directly. Folder uses
 * the resource pack folder label and File uses the new-file label.
 */
@Composable
private fun stringResource(type: CreateType) = when (type) {
    CreateType.File -> stringResource(R.string.fm_new_file)
    CreateType.Folder -> stringResource(R.string.resource_pack_manage_type_folder)
}

// ─── 跳转对话框 ──────────────────────────────────────────

@Composable
fun FmJumpDialog(
    currentPath: String,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // The cursor starts collapsed at the end of the path (for a 20-character path, at offset 20),
    // so typing appends to it.
    var input by remember { mutableStateOf(TextFieldValue(currentPath, TextRange(currentPath.length))) }
    // Null means no error. It is set only by a blank confirm and cleared by any edit in
    // onValueChange.
    var error by remember { mutableStateOf<String?>(null) }
    val keyboard = LocalSoftwareKeyboardController.current
    // Resolved during composition because stringResource is composable and cannot be called inside
    // the onConfirm lambda.
    val emptyError = stringResource(R.string.fm_jump_invalid)
    FmEditDialog(
        title = stringResource(R.string.fm_jump_to),
        value = input,
        onValueChange = { input = it; error = null },
        label = { Text(stringResource(R.string.fm_property_path)) },
        isError = error != null,
        supportingText = error?.let { { Text(it) } },
        focusOnEntry = true,
        onCancel = onDismiss,
        onDismiss = onDismiss,
        onConfirm = {
            if (input.text.isBlank()) {
                // A blank or whitespace-only path keeps the dialog open with an error instead of
                // reaching onConfirm.
                error = emptyError
            } else {
                // The keyboard is hidden only on a valid confirm, before the path is handed on.
                keyboard?.hide()
                // Surrounding whitespace is trimmed, so "  /sdcard  " is passed on as "/sdcard".
                onConfirm(input.text.trim())
            }
        },
    )
}

// ─── 删除确认对话框 ──────────────────────────────────────

@Composable
fun FmDeleteConfirmDialog(
    count: Int,
    onDismiss: () -> Unit,
    onConfirm: (toTrash: Boolean) -> Unit,
) {
    // Defaults to moving to trash, so the user must uncheck the box before a permanent delete.
    var toTrash by remember { mutableStateOf(true) }
    SimpleAlertDialog(
        title = stringResource(R.string.generic_delete),
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // count fills the message's format argument, for example 3 when three entries are
                // selected.
                Text(
                    stringResource(R.string.fm_delete, count),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // The permanent-deletion warning appears only while the trash box is unchecked and
                // disappears again when it is rechecked.
                if (!toTrash) {
                    Text(
                        stringResource(R.string.fm_permanent_delete),
                        color = fmErrorColor(),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = toTrash, onCheckedChange = { toTrash = it })
                    Text(
                        stringResource(R.string.fm_move_to_trash),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        },
        confirmText = stringResource(R.string.generic_delete),
        onConfirm = { onConfirm(toTrash) },
        onCancel = onDismiss,
        onDismiss = onDismiss,
    )
}

// ─── 重命名对话框（选中文件名 stem，保留扩展名） ─────────────

@Composable
fun FmRenameDialog(
    entry: FmEntry,
    initialName: String,
    isFile: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
    validate: (FmEntry, String) -> String?,
) {
    // 文件：选中文件名 stem，保留扩展名
    // 文件夹：全选（让用户重置整个名字）
    val initialSelection = if (isFile) {
        // lastIndexOf finds the final dot, so "archive.tar.gz" selects "archive.tar" and leaves
        // ".gz" unselected.
        val dotPos = initialName.lastIndexOf('.')
        // dotPos > 0 excludes both no dot (-1) and a leading dot. For ".nomedia", dotPos is 0, so
        // the whole name is selected instead of an empty range.
        if (dotPos > 0) TextRange(0, dotPos) else TextRange(0, initialName.length)
    } else {
        TextRange(0, initialName.length)
    }
    // The selection is computed on every composition but used only when remember first creates the
    // state, so later changes to initialName do not reset the field.
    var nameValue by remember { mutableStateOf(TextFieldValue(initialName, initialSelection)) }
    val keyboard = LocalSoftwareKeyboardController.current
    // Remembered so the same requester survives recomposition. It is handed to FmEditDialog
    // together with focusOnEntry.
    val focusRequester = remember { FocusRequester() }
    // Validation uses the caller-supplied validate with the entry, so the naming rules stay with
    // the caller. A non-null result is both the shown error text and the reason confirm is
    // disabled.
    val error = key(nameValue.text) { validate(entry, nameValue.text) }
    FmEditDialog(
        title = stringResource(R.string.generic_rename),
        value = nameValue,
        onValueChange = { nameValue = it },
        isError = error != null,
        supportingText = error?.let { { Text(it) } },
        focusOnEntry = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
        confirmTextEnabled = error == null,
        focusRequester = focusRequester,
        onCancel = onDismiss,
        onDismiss = onDismiss,
        onConfirm = {
            keyboard?.hide()
            onConfirm(nameValue.text)
        },
    )
}

// ─── 属性对话框 ──────────────────────────────────────────

@Composable
fun FmPropertyDialog(
    name: String,
    path: String,
    isDirectory: Boolean,
    sizeText: String,
    modifiedText: String,
    dirScan: DirScanUiState? = null,
    onDismiss: () -> Unit,
) {
    // The type label reuses the same folder and file strings as the create dialog's dropdown.
    val typeText = if (isDirectory) stringResource(R.string.resource_pack_manage_type_folder)
        else stringResource(R.string.fm_new_file)
    // stats is null when no scan state is passed or the scan state carries no stats yet.
    val stats = dirScan?.stats
    SimpleAlertDialog(
        title = stringResource(R.string.fm_property),
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
            ) {
                PropertyRow(R.string.fm_new_name, name)
                PropertyRow(R.string.fm_property_path, path)
                PropertyRow(R.string.fm_property_type, typeText)
                PropertyRow(R.string.fm_property_modified, modifiedText)
                if (isDirectory) {
                    // A scan counts as running only when dirScan exists and reports running. A
                    // null dirScan falls through to "-".
                    val calculating = dirScan?.running == true
                    PropertyRow(
                        R.string.fm_property_size,
                        when {
                            // Stats win over the calculating label whenever present, even while
                            // running. In that case the values and the progress bar appear
                            // together.
                            stats != null -> formatFileSize(stats.totalSize)
                            calculating -> stringResource(R.string.fm_calculating)
                            else -> "-"
                        }
                    )
                    // File and folder counts follow the same order: stats first, then the
                    // calculating label while running, otherwise "-".
                    PropertyRow(
                        R.string.fm_property_files,
                        stats?.fileCount?.toString()
                            ?: if (calculating) stringResource(R.string.fm_calculating) else "-"
                    )
                    PropertyRow(
                        R.string.fm_property_folders,
                        stats?.dirCount?.toString()
                            ?: if (calculating) stringResource(R.string.fm_calculating) else "-"
                    )
                    // The indeterminate bar shows only while the scan reports running.
                    if (calculating) {
                        LinearProgressIndicator(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 4.dp)
                        )
                    }
                } else {
                    // Files show the caller-formatted sizeText, because directory scan stats apply
                    // only to folders.
                    PropertyRow(R.string.fm_property_size, sizeText)
                }
            }
        },
        confirmText = stringResource(R.string.generic_close),
        onDismiss = onDismiss,
    )
}
