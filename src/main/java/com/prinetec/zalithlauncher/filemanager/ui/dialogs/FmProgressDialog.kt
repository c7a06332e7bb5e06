/*
 * Shows one TaskProgress snapshot as a modal Material 3 dialog whose only button calls onCancel.
 * On each recomposition it reads the state's fraction, item counts, byte totals and current name,
 * and it draws only the parts that carry data. This lets one dialog serve tasks with or without
 * counts or byte tracking. The dialog goes away only when the caller stops composing it.
 */
package com.prinetec.zalithlauncher.filemanager.ui.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.filemanager.logic.task.TaskProgress
import com.prinetec.zalithlauncher.filemanager.ui.theme.fmSecondaryTextColor
import com.prinetec.zalithlauncher.utils.file.formatFileSize

/**
 * 任务进度对话框：不可点外部关闭，只能取消任务。
 */
@Composable
fun FmProgressDialog(
    state: TaskProgress,
    onCancel: () -> Unit,
) {
    // onDismissRequest does nothing, and both back press and outside clicks are turned off.
    // Pressing cancel therefore only reports the request; closing is left to whoever stops showing
    // the dialog.
    AlertDialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        title = { Text(stringResource(state.kind.labelRes)) },
        text = {
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The value is copied into a local so the non-null smart cast holds inside the
                // progress lambda.
                val fraction = state.fraction
                if (fraction != null) {
                    LinearProgressIndicator(progress = { fraction }, modifier = Modifier.fillMaxWidth())
                } else {
                    // A null fraction means the amount of work is unknown, so the bar runs
                    // indeterminate.
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
                // Counts appear only for a positive total, e.g. "3 / 10"; a zero total hides the
                // line.
                if (state.total > 0) {
                    Text("${state.completed} / ${state.total}", style = MaterialTheme.typography.bodyMedium)
                }
                if (state.bytesDone > 0) {
                    // With bytesTotal 0 only the done amount is shown; otherwise it reads as "done
                    // / total", both formatted by formatFileSize.
                    val bytes = if (state.bytesTotal > 0) {
                        "${formatFileSize(state.bytesDone)} / ${formatFileSize(state.bytesTotal)}"
                    } else formatFileSize(state.bytesDone)
                    Text(bytes, style = MaterialTheme.typography.bodyMedium)
                }
                // Long names are cut to two lines with an ellipsis so the dialog keeps its size.
                if (state.currentName.isNotEmpty()) {
                    Text(
                        state.currentName,
                        color = fmSecondaryTextColor(),
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onCancel) { Text(stringResource(R.string.generic_cancel)) }
        },
    )
}
