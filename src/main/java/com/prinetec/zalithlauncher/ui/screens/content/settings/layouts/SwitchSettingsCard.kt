/*
 * Binds a boolean setting to a card with a switch. The card tap and the switch both write through
 * applySetting.save, and enabled both dims the card and disables the switch.
 */
package com.prinetec.zalithlauncher.ui.screens.content.settings.layouts

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.prinetec.zalithlauncher.setting.unit.BooleanSettingUnit
import com.prinetec.zalithlauncher.ui.components.DefaultSwitch

/**
 * A card with a switch bound to [applySetting]; tapping the card flips it too.
 */
@Composable
fun SwitchSettingsCard(
    applySetting: BooleanSettingUnit,
    modifier: Modifier = Modifier,
    position: CardPosition,
    title: String,
    summary: String? = null,
    enabled: Boolean = true
) {
    // The card flips this value read at composition, so it saves the opposite of what the switch
    // shows.
    val checked = applySetting.state
    SettingsCard(
        modifier = modifier,
        position = position,
        title = title,
        summary = summary,
        enabled = enabled,
        onClick = { applySetting.save(!checked) },
        trailing = {
            DefaultSwitch(
                checked = checked,
                onCheckedChange = { applySetting.save(it) },
                enabled = enabled
            )
        }
    )
}
