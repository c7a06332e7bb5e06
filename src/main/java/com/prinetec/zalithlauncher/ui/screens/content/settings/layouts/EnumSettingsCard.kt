/*
 * Renders an enum setting as a card of filter chips that wrap into rows. The current value is read
 * from the setting's state, so saving a chip recomposes the card and moves the selection.
 * Per-entry labels and enabled flags come from the caller's lambdas, and the caller's onClick runs
 * after the value has been saved.
 */
package com.prinetec.zalithlauncher.ui.screens.content.settings.layouts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.setting.unit.EnumSettingUnit

/**
 * A card with one chip per entry of [entries], [maxItemsInEachRow] to a row. Tapping an enabled
 * chip saves its entry, then calls [onClick].
 */
@Composable
fun <E : Enum<E>> EnumSettingsCard(
    modifier: Modifier = Modifier,
    position: CardPosition,
    applySetting: EnumSettingUnit<E>,
    title: String,
    summary: String? = null,
    entries: List<E>,
    itemText: @Composable (E) -> String,
    isEnabled: (E) -> Boolean = { true },
    maxItemsInEachRow: Int = Int.MAX_VALUE,
    onClick: (E) -> Unit = {}
) {
    // Reading the state here subscribes the card to it, so a change made elsewhere also updates
    // the selected chip.
    val current = applySetting.state
    SettingsCard(
        modifier = modifier,
        position = position,
        title = title,
        summary = summary
    ) {
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            maxItemsInEachRow = maxItemsInEachRow
        ) {
            // Exactly one chip is selected when the saved value is among entries. A disabled chip
            // does not run its onClick, so neither the save nor the callback happens for it.
            entries.forEach { entry ->
                FilterChip(
                    selected = entry == current,
                    onClick = {
                        applySetting.save(entry)
                        onClick(entry)
                    },
                    label = { Text(itemText(entry)) },
                    enabled = isEnabled(entry)
                )
            }
        }
    }
}
