package com.prinetec.zalithlauncher.ui.screens.content.download.addon.elements

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.version.installed.Version
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager

/**
 * A dialog listing the installed versions with a box each; [label] tells how a version fits,
 * and [preselect] which boxes start ticked.
 */
@Composable
internal fun SelectGameVersionsDialog(
    title: String,
    label: @Composable (Version) -> String?,
    preselect: (Version) -> Boolean,
    onDismiss: () -> Unit,
    onConfirm: (List<Version>) -> Unit,
    extra: @Composable () -> Unit = {}
) {
    val versions by VersionsManager.versions.collectAsState()
    val selected = remember(versions) { mutableStateListOf<Version>().apply { addAll(versions.filter(preselect)) } }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                if (versions.isEmpty()) {
                    Text(stringResource(R.string.download_addon_no_installed_versions))
                }
                LazyColumn(modifier = Modifier.heightIn(max = 320.dp)) {
                    items(versions, key = { it.versionPath.path }) { version ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { if (!selected.remove(version)) selected.add(version) },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Checkbox(
                                checked = version in selected,
                                onCheckedChange = { checked -> if (checked) selected.add(version) else selected.remove(version) }
                            )
                            Column {
                                Text(version.getVersionName(), style = MaterialTheme.typography.bodyMedium)
                                label(version)?.let { Text(it, style = MaterialTheme.typography.labelSmall) }
                            }
                        }
                    }
                }
                extra()
            }
        },
        confirmButton = {
            TextButton(
                enabled = selected.isNotEmpty(),
                onClick = { onConfirm(selected.toList()) }
            ) { Text(stringResource(R.string.download_install)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.generic_cancel)) }
        }
    )
}
