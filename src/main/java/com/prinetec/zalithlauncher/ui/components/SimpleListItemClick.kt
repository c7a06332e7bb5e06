/*
 * Callable click handler for one list item that records the item as selected and may commit it at
 * once.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.runtime.MutableState

internal class SimpleListItemClick(
    private val item: Any?,
    private val showConfirm: Boolean,
    private val isCurrent: Boolean,
    private val onItemSelected: (Any?) -> Unit,
    private val onDismissRequest: (Boolean) -> Unit,
    private val selectedItem: MutableState<Any?>
) : () -> Unit {
    override fun invoke() {
        selectedItem.value = item
        // With no confirmation step and a non-current item, the click commits right away and
        // dismisses with true.
        if (!showConfirm && !isCurrent) {
            onItemSelected(item)
            onDismissRequest(true)
        }
    }
}
