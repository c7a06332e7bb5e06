/*
 * Shows a setting's current entry as a small label on a card and lets the user pick another entry
 * from a list that unfolds beneath it. Tapping the card flips a local expanded flag, which drives
 * AnimatedVisibility. Each row compares its entry with the setting's state to mark the selected
 * one. Tapping a row saves through the setting unit, calls onItemSelected, then folds the list.
 * SettingsCard supplies the card itself.
 */
package com.prinetec.zalithlauncher.ui.screens.content.settings.layouts

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.prinetec.zalithlauncher.setting.unit.AbstractSettingUnit
import com.prinetec.zalithlauncher.ui.components.LittleTextLabel
import com.prinetec.zalithlauncher.ui.components.SimpleListItem

/**
 * A card showing [applySetting]'s current entry; tapping it unfolds [entries] to choose from.
 * Choosing saves the entry, calls [onItemSelected] and folds the list.
 */
@Composable
fun <E> ListSettingsCard(
    modifier: Modifier = Modifier,
    position: CardPosition,
    applySetting: AbstractSettingUnit<E>,
    title: String,
    summary: String? = null,
    entries: List<E>,
    itemText: @Composable (E) -> String,
    onItemSelected: (E) -> Unit = {}
) {
    // Kept with remember, so the list starts folded whenever the card enters composition again.
    var expanded by remember { mutableStateOf(false) }
    val current = applySetting.state
    SettingsCard(
        modifier = modifier,
        position = position,
        title = title,
        summary = summary,
        onClick = { expanded = !expanded },
        trailing = { LittleTextLabel(text = itemText(current)) }
    ) {
        AnimatedVisibility(visible = expanded) {
            Column {
                // Selection uses ==, so every entry equal to the current one is marked.
                entries.forEach { entry ->
                    SimpleListItem(
                        modifier = Modifier.fillMaxWidth(),
                        selected = entry == current,
                        text = itemText(entry),
                        onClick = {
                            applySetting.save(entry)
                            onItemSelected(entry)
                            expanded = false
                        }
                    )
                }
            }
        }
    }
}
