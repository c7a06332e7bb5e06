/*
 * Renders one lazy-list row by comparing its item with the shared selected state and handing the
 * layout a memoized click handler.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** Item content of SimpleListDialog's lazy list: lays out one item and remembers its click handler. */
@Composable
fun LazyItemScope.SimpleListItemsContent(
    index: Int,
    items: List<Any?>,
    itemLayout: @Composable (Any?, Boolean, () -> Unit) -> Unit,
    showConfirm: Boolean,
    onItemSelected: (Any?) -> Unit,
    onDismissRequest: (Boolean) -> Unit,
    selectedItem: MutableState<Any?>
) {
    val item = items[index]
    // Compares with ==, so equal duplicate items all show as selected.
    val selected = selectedItem.value == item
    // Keyed on selected, so the handler's isCurrent flag follows selection changes instead of
    // keeping a stale value.
    val clicker = remember(showConfirm, item, selected, onItemSelected, onDismissRequest) {
        SimpleListItemClick(item, showConfirm, selected, onItemSelected, onDismissRequest, selectedItem)
    }
    itemLayout(item, selected, clicker)
}
