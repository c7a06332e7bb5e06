/*
 * Passes every argument straight to the Material3 Switch, so callers share one switch; a null
 * onCheckedChange leaves it display-only.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The app's switch.
 */
@Composable
fun DefaultSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled
    )
}
