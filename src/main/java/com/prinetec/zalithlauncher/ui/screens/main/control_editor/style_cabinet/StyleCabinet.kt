/*
 * Shows the styles kept in a StyleCabinetState as a filterable list. The items come from the
 * cabinet's flow, and the chosen filter narrows them on each recomposition. Each row hands its
 * item to the caller's edit or add-to-layout callback, or asks the cabinet to delete it. The
 * caller decides what edit, add and close do; only deletion goes to the cabinet directly.
 */
package com.prinetec.zalithlauncher.ui.screens.main.control_editor.style_cabinet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.control.CabinetStyleItem
import com.prinetec.zalithlauncher.game.control.StyleCabinetState

/**
 * 样式柜：列出已收藏的按钮样式与摇杆样式，可按类型筛选
 * @param source 从哪里打开的柜子，决定初始的筛选
 */
@Composable
fun StyleCabinet(
    cabinet: StyleCabinetState,
    source: OpenCabinetSource,
    onEdit: (CabinetStyleItem) -> Unit,
    onAddToLayout: (CabinetStyleItem) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Collected as Compose state, so changes to the cabinet's items redraw the list.
    val items by cabinet.items.collectAsState()
    // Keyed on source: opening from a new source resets the filter to that source's default, and
    // chip taps hold only until then. Example: opened from JoystickStyle, only joystick items show
    // until ALL or CONTROLS is tapped.
    var filter by remember(source) {
        mutableStateOf(
            when (source) {
                OpenCabinetSource.Menu -> CabinetFilter.ALL
                OpenCabinetSource.ControlStyle -> CabinetFilter.CONTROLS
                OpenCabinetSource.JoystickStyle -> CabinetFilter.JOYSTICK
            }
        )
    }
    // Recomputed on each recomposition from the full item list; CONTROLS keeps only button items.
    val shown = items.filter { item ->
        when (filter) {
            CabinetFilter.ALL -> true
            CabinetFilter.CONTROLS -> item is CabinetStyleItem.Button
            CabinetFilter.JOYSTICK -> item is CabinetStyleItem.Joystick
        }
    }

    Column(modifier = modifier.fillMaxSize().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.control_editor_style_cabinet),
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.weight(1f)
            )
            TextButton(onClick = onClose) { Text(stringResource(R.string.generic_close)) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One chip per CabinetFilter entry, in declaration order.
            CabinetFilter.entries.forEach { entry ->
                FilterChip(
                    selected = filter == entry,
                    onClick = { filter = entry },
                    label = { Text(stringResource(entry.textRes())) }
                )
            }
        }
        // Shown both for an empty cabinet and for a filter that matches nothing; the list below is
        // still composed, just empty.
        if (shown.isEmpty()) {
            Text(
                text = stringResource(R.string.control_editor_style_cabinet_empty),
                modifier = Modifier.padding(vertical = 16.dp)
            )
        }
        LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // The file's absolute path is the item key. Lazy keys must be unique, so each item is
            // expected to have its own file.
            items(shown, key = { it.file.absolutePath }) { item ->
                CabinetItemRow(
                    item = item,
                    onEdit = { onEdit(item) },
                    onAddToLayout = { onAddToLayout(item) },
                    onDelete = { cabinet.delete(item) }
                )
            }
        }
    }
}

/**
 * Shows the name over a type label, then the three action buttons. The label reuses the filter
 * names, so any item that is not Joystick gets the CONTROLS text.
 */
@Composable
private fun CabinetItemRow(
    item: CabinetStyleItem,
    onEdit: () -> Unit,
    onAddToLayout: () -> Unit,
    onDelete: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = item.name, style = MaterialTheme.typography.titleMedium)
            Text(
                text = stringResource(
                    if (item is CabinetStyleItem.Joystick) CabinetFilter.JOYSTICK.textRes() else CabinetFilter.CONTROLS.textRes()
                ),
                style = MaterialTheme.typography.bodySmall
            )
        }
        TextButton(onClick = onEdit) { Text(stringResource(R.string.generic_edit)) }
        TextButton(onClick = onAddToLayout) { Text(stringResource(R.string.control_editor_style_cabinet_add_to_layout)) }
        TextButton(onClick = onDelete) { Text(stringResource(R.string.control_editor_style_cabinet_delete)) }
    }
}

/**
 * Shared by the filter chips and the row labels, so both read the same strings.
 */
private fun CabinetFilter.textRes(): Int = when (this) {
    CabinetFilter.ALL -> R.string.generic_all
    CabinetFilter.CONTROLS -> R.string.control_editor_edit_category_style
    CabinetFilter.JOYSTICK -> R.string.control_editor_edit_category_joystick_style
}
