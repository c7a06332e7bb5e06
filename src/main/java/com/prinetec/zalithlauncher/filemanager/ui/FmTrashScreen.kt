/*
 * Shows the trash contents from the view model's state and sends every user action through one
 * trash-operation value held in that state. Taps on the bottom bar or on a row only call
 * showTrashOperation. TrashDialogs then composes the dialog that matches the current operation,
 * and its buttons call restoreTrash, purgeTrash or clearTrash, or closeTrashOperation to back out.
 * Each row shows the item's name, its original path or a corrupted marker, its deletion time and
 * its size. The whole scaffold is drawn at gestureAlpha's opacity, which is handed to
 * animateGestureAlphaBack on entry when it is below 1.
 */
package com.prinetec.zalithlauncher.filemanager.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.filemanager.logic.trash.TrashItem
import com.prinetec.zalithlauncher.filemanager.ui.components.FmIcons
import com.prinetec.zalithlauncher.filemanager.ui.components.PropertyRow
import com.prinetec.zalithlauncher.filemanager.ui.theme.fmErrorColor
import com.prinetec.zalithlauncher.filemanager.ui.theme.fmSecondaryTextColor
import com.prinetec.zalithlauncher.filemanager.viewmodel.FileManagerViewModel
import com.prinetec.zalithlauncher.ui.components.SimpleAlertDialog
import com.prinetec.zalithlauncher.utils.file.formatFileSize
import java.text.DateFormat
import java.util.Date

/**
 * 回收站页面：列出被删除的项目，可逐项或全部还原、彻底删除。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FmTrashScreen(
    vm: FileManagerViewModel,
    snackHost: SnackbarHostState,
    gestureAlpha: Animatable<Float, AnimationVector1D>,
    onClose: () -> Unit,
    onExit: () -> Unit,
    onToggleOrientation: () -> Unit,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the
    // screen only recomposes from state changes while it is visible.
    val state by vm.state.collectAsStateWithLifecycle()
    val trash = state.trash
    // Keyed on Unit, this runs once when the screen enters composition: an alpha of 0.6 triggers
    // the call, while 1f skips it.
    LaunchedEffect(Unit) { if (gestureAlpha.value < 1f) animateGestureAlphaBack(gestureAlpha) }
    // Corrupted items are left out of restore-all but still count for purge and clear. For
    // example, 5 items with 2 corrupted give 3 restorable items, so the restore-all dialog reports
    // 3 and the purge-all dialog reports 5.
    val restorable = trash.items.filter { !it.corrupted }
    // Restore-all is disabled when there are no items or every item is corrupted; purge and clear
    // are disabled only when the list is empty. Each button only opens a confirmation dialog.
    val barActions = listOf(
        TrashBarAction(R.drawable.ic_restore_from_trash_filled, R.string.fm_trash_restore, restorable.isNotEmpty()) {
            vm.showTrashOperation(FmTrashOperation.RestoreAllConfirm)
        },
        TrashBarAction(R.drawable.ic_delete_forever_filled, R.string.fm_trash_purge, trash.items.isNotEmpty()) {
            vm.showTrashOperation(FmTrashOperation.PurgeAllConfirm)
        },
        TrashBarAction(R.drawable.ic_auto_delete_outlined, R.string.fm_trash_clear, trash.items.isNotEmpty()) {
            vm.showTrashOperation(FmTrashOperation.ClearConfirm)
        },
    )

    // gestureAlpha is read inside the graphicsLayer block, so a change in its value redraws the
    // layer without recomposing the scaffold.
    Scaffold(
        modifier = Modifier.fillMaxSize().graphicsLayer { alpha = gestureAlpha.value },
        snackbarHost = { SnackbarHost(snackHost) },
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.fm_trash_title)) },
                navigationIcon = {
                    IconButton(onClick = onClose) {
                        Icon(painterResource(R.drawable.ic_arrow_back), stringResource(R.string.generic_back))
                    }
                },
                actions = {
                    IconButton(onClick = onToggleOrientation) {
                        Icon(painterResource(R.drawable.ic_mobile_rotate_filled), null)
                    }
                    IconButton(onClick = onExit) {
                        Icon(painterResource(R.drawable.ic_exit_to_app), stringResource(R.string.fm_exit))
                    }
                },
            )
        },
        bottomBar = {
            BottomAppBar {
                // weight(1f) on each button splits the bar's width evenly, so each of the three
                // actions gets a third.
                barActions.forEach { action ->
                    TextButton(onClick = action.onClick, enabled = action.enabled, modifier = Modifier.weight(1f)) {
                        Icon(painterResource(action.iconRes), null)
                        Text(stringResource(action.labelRes), modifier = Modifier.padding(start = 4.dp))
                    }
                }
            }
        },
    ) { padding ->
        Column(modifier = Modifier.padding(padding).fillMaxSize()) {
            // The progress bar sits above whatever list is already loaded, so old items stay
            // visible during a reload.
            if (trash.loading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            // The empty message needs loading to be false, so an empty list that is still loading
            // shows the bar over an empty LazyColumn instead of the message.
            if (trash.items.isEmpty() && !trash.loading) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(stringResource(R.string.fm_trash_empty), color = fmSecondaryTextColor())
                }
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Keying rows by id keeps each row's identity across reloads; LazyColumn
                    // throws on duplicate keys, so ids must be unique within the list.
                    items(trash.items, key = { it.id }) { item ->
                        TrashRow(item) { vm.showTrashOperation(FmTrashOperation.ItemDetail(item)) }
                    }
                }
            }
        }
    }

    // TrashDialogs is composed after the scaffold on every recomposition. It receives restorable
    // and items from the same state snapshot as the bar, so its counts agree with the buttons'
    // enabled flags.
    TrashDialogs(vm, trash.operation, restorable, trash.items)
}

/**
 * Lays out one trash entry as an icon plus three lines of text: name, source or corruption notice,
 * and time with size. A tap anywhere on the row calls onClick.
 */
@Composable
private fun TrashRow(item: TrashItem, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // FmIcons.IconFor receives the directory flag with the name, so a folder is told apart
        // from a file even when it has no extension.
        FmIcons.IconFor(item.name, item.isDirectory)
        // weight(1f) gives the text column all the width left after the icon, so long names
        // ellipsize instead of pushing the row wider.
        Column(modifier = Modifier.weight(1f)) {
            Text(item.name, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyLarge)
            // For a corrupted item, the original path is replaced by the corruption notice in the
            // error color.
            Text(
                if (item.corrupted) stringResource(R.string.fm_trash_corrupted) else item.originalPath,
                color = if (item.corrupted) fmErrorColor() else fmSecondaryTextColor(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall,
            )
            // Joins the localized deletion time and the formatted size with " · ", for example "…
            // · 1.2 MB", on one line.
            Text(
                stringResource(R.string.fm_trash_deleted_at, formatTime(item.deletedAt)) + " · " + formatFileSize(item.size),
                color = fmSecondaryTextColor(),
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Formats epoch milliseconds with the default locale's date-time style and the device time zone.
 */
private fun formatTime(millis: Long): String = DateFormat.getDateTimeInstance().format(Date(millis))

/**
 * Maps the current operation to at most one dialog. Every dialog's outside tap or back press goes
 * through dismiss, which calls closeTrashOperation.
 */
@Composable
private fun TrashDialogs(vm: FileManagerViewModel, operation: FmTrashOperation, restorable: List<TrashItem>, all: List<TrashItem>) {
    val dismiss = { vm.closeTrashOperation() }
    when (operation) {
        FmTrashOperation.None -> Unit
        is FmTrashOperation.ItemDetail -> {
            val item = operation.item
            // The detail dialog puts restore in the confirm slot and purge in the dismiss slot, so
            // both buttons lead to a second confirmation, while tapping outside only closes. For a
            // corrupted item, the restore button just closes.
            SimpleAlertDialog(
                title = item.name,
                text = {
                    Column {
                        // An empty original path is shown as "-" rather than as a blank value.
                        PropertyRow(R.string.fm_property_source_path, item.originalPath.ifEmpty { "-" })
                        PropertyRow(R.string.fm_property_deleted_at, formatTime(item.deletedAt))
                        PropertyRow(R.string.fm_property_size, formatFileSize(item.size))
                        if (item.corrupted) Text(stringResource(R.string.fm_trash_corrupted), color = fmErrorColor())
                    }
                },
                confirmText = stringResource(R.string.fm_trash_restore),
                dismissText = stringResource(R.string.fm_trash_purge),
                onConfirm = {
                    if (item.corrupted) dismiss() else vm.showTrashOperation(FmTrashOperation.RestoreConfirm(item))
                },
                onCancel = { vm.showTrashOperation(FmTrashOperation.PurgeConfirm(item)) },
                onDismiss = dismiss,
            )
        }
        is FmTrashOperation.RestoreConfirm -> SimpleAlertDialog(
            title = stringResource(R.string.fm_trash_restore_confirm_title),
            text = stringResource(R.string.fm_trash_restore_confirm_text, operation.item.name),
            onConfirm = { vm.restoreTrash(listOf(operation.item)) },
            onDismiss = dismiss,
        )
        is FmTrashOperation.PurgeConfirm -> SimpleAlertDialog(
            title = stringResource(R.string.fm_trash_purge_confirm_title),
            text = stringResource(R.string.fm_trash_purge_confirm_text, operation.item.name),
            onConfirm = { vm.purgeTrash(listOf(operation.item)) },
            onDismiss = dismiss,
        )
        // The count shown is restorable.size, and only those items are passed to restoreTrash, so
        // corrupted entries stay in the trash.
        FmTrashOperation.RestoreAllConfirm -> SimpleAlertDialog(
            title = stringResource(R.string.fm_trash_restore_all_title),
            text = stringResource(R.string.fm_trash_restore_all_text, restorable.size),
            onConfirm = { vm.restoreTrash(restorable) },
            onDismiss = dismiss,
        )
        // Purges every listed item, corrupted ones included, by passing the whole list.
        FmTrashOperation.PurgeAllConfirm -> SimpleAlertDialog(
            title = stringResource(R.string.fm_trash_purge_confirm_title),
            text = stringResource(R.string.fm_trash_purge_selected_text, all.size),
            onConfirm = { vm.purgeTrash(all) },
            onDismiss = dismiss,
        )
        // Unlike purge-all, this calls clearTrash with no item list.
        FmTrashOperation.ClearConfirm -> SimpleAlertDialog(
            title = stringResource(R.string.fm_trash_clear),
            text = stringResource(R.string.fm_trash_confirm_purge),
            onConfirm = { vm.clearTrash() },
            onDismiss = dismiss,
        )
        // This dialog has only onDismiss, so it informs and its one way out closes the operation.
        FmTrashOperation.RangeSelectHelp -> SimpleAlertDialog(
            title = stringResource(R.string.fm_range_select_help),
            text = stringResource(R.string.fm_range_select_help_text),
            onDismiss = dismiss,
        )
    }
}
