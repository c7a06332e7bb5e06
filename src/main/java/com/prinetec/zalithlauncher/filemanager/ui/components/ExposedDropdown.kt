/*
 * Provides a read-only picker: a text field shows the current choice, and a tap anywhere on it
 * opens a menu with one entry per list item. Choosing an entry closes the menu, then passes the
 * item to onItemSelected. The caller keeps the selection and supplies the shown text, while the
 * open or closed state stays local to this composable.
 */
package com.prinetec.zalithlauncher.filemanager.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.prinetec.zalithlauncher.R

/**
 * 只读的下拉选择框：显示 [text]，点击后列出 [list] 中的每一项（以 [mapping] 显示）。
 */
@Composable
fun <T> ExposedDropdown(
    text: String,
    label: String,
    list: List<T>,
    mapping: @Composable (T) -> String,
    onItemSelected: (T) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The open state is remembered locally, so it is reset to closed whenever the dropdown leaves
    // composition.
    var expanded by remember { mutableStateOf(false) }
    Box(modifier = modifier) {
        OutlinedTextField(
            value = text,
            onValueChange = {},
            readOnly = true,
            singleLine = true,
            label = { Text(label) },
            trailingIcon = {
                Icon(
                    painterResource(if (expanded) R.drawable.ic_arrow_drop_up_rounded else R.drawable.ic_arrow_drop_down_rounded),
                    null,
                )
            },
            modifier = Modifier.fillMaxWidth(),
        )
        // A read-only text field still takes the touch, so a transparent layer above it opens the menu.
        Box(modifier = Modifier.matchParentSize().clickable { expanded = true })
        // The menu anchors to the Box; an outside tap or back press closes it without selecting
        // anything.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Entries keep list order, and mapping runs for each item while the menu is composed.
            // A list with two equal items shows two entries, and an empty list opens an empty
            // menu.
            list.forEach { item ->
                DropdownMenuItem(
                    text = { Text(mapping(item)) },
                    onClick = {
                        expanded = false
                        onItemSelected(item)
                    },
                )
            }
        }
    }
}
