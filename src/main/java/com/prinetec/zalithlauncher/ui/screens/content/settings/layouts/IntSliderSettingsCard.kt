/*
 * Binds an integer setting to a slider card. A local float tracks the thumb while it is dragged;
 * only the rounded value is written back when the drag ends. The trailing label shows the same
 * rounded value through valueTransformer.
 */
package com.prinetec.zalithlauncher.ui.screens.content.settings.layouts

import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.prinetec.zalithlauncher.setting.unit.IntSettingUnit
import com.prinetec.zalithlauncher.ui.components.LittleTextLabel
import kotlin.math.roundToInt

/**
 * A card with a slider over [range] in whole steps. The value shown follows the drag; it is saved
 * when the drag ends. [valueTransformer] turns the value into its label.
 */
@Composable
fun IntSliderSettingsCard(
    applySetting: IntSettingUnit,
    modifier: Modifier = Modifier,
    title: String,
    summary: String? = null,
    position: CardPosition,
    range: ClosedFloatingPointRange<Float>,
    isEnabled: Boolean = true,
    valueTransformer: (Int) -> String = { it.toString() }
) {
    val saved = applySetting.state
    // Keyed on the saved value, so an outside change to the setting resets the thumb. Values from
    // an unfinished drag stay local and are not saved.
    var value by remember(saved) { mutableFloatStateOf(saved.toFloat()) }
    SettingsCard(
        modifier = modifier,
        position = position,
        title = title,
        summary = summary,
        enabled = isEnabled,
        trailing = { LittleTextLabel(text = valueTransformer(value.roundToInt())) }
    ) {
        // steps counts the stops between the two ends, so each integer gets one position. For a
        // range of 0 to 10 this gives 9 steps, which is 11 positions from 0 to 10.
        Slider(
            value = value,
            onValueChange = { value = it },
            onValueChangeFinished = { applySetting.save(value.roundToInt()) },
            valueRange = range,
            steps = (range.endInclusive - range.start).roundToInt() - 1,
            enabled = isEnabled
        )
    }
}
