package com.prinetec.zalithlauncher.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/** Item content of SimpleListDialog's lazy list: lays out one item and remembers its click handler. */
class SimpleListItemsContent(
    private val items: List<Any?>,
    private val itemLayout: (Any?, Boolean, () -> Unit, Composer, Int) -> Unit,
    private val showConfirm: Boolean,
    private val onItemSelected: (Any?) -> Unit,
    private val onDismissRequest: (Boolean) -> Unit,
    private val selectedItem: MutableState<Any?>
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        it: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var dirty = changed
        // If the caller left the scope's change bits unset, ask the composer: 4 marks it changed,
        // 2 unchanged.
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changed(it)) 4 else 2)
        }
        // Same for index: 32 marks it changed, 16 unchanged.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The body is skipped only when the masked bits equal 146 (0x92), meaning both arguments
        // are reported unchanged.
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            val item = items[index]
            val itemDirty = dirty and 0xe

            composer.startReplaceGroup(1428215822)
            sourceInformation(composer, "CN(item)*593@19749L299,593@19721L327:Dialogs.kt#owqdlj")
            // Selection uses equality, so every item equal to the selected value shows as
            // selected.
            val selected = selectedItem.value == item

            sourceInformationMarkerStart(composer, -1062304296, "CC(remember):Dialogs.kt#9igjgp")
            val itemChanged = (((itemDirty and 0x70) xor 0x30) > 32 && composer.changedInstance(item)) ||
                (itemDirty and 0x30) == 32
            // The remembered handler is rebuilt whenever any value it captures changes; selected
            // is included because it becomes isCurrent.
            val invalid = composer.changed(showConfirm) or itemChanged or composer.changed(selected) or
                composer.changed(onItemSelected) or composer.changed(onDismissRequest)
            var remembered = composer.rememberedValue()
            if (invalid || remembered === Composer.Empty) {
                // Passing selected as isCurrent means clicking the already selected item never
                // calls onItemSelected or closes the dialog.
                remembered = SimpleListItemClick(item, showConfirm, selected, onItemSelected, onDismissRequest, selectedItem)
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val clicker = remembered as () -> Unit
            sourceInformationMarkerEnd(composer)

            itemLayout.invoke(item, selected, clicker, composer, (itemDirty shr 3) and 0xe)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
