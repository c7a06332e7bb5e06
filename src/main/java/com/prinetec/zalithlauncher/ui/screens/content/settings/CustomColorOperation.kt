/*
 * Drives the custom colour picker: a None or Dialog value decides whether CustomColorDialog shows,
 * seeded from the ARGB int stored in LauncherSettings.launcherCustomColor. The dialog keeps the
 * hex text as local state and parses it with parseHexColor on each recomposition; the parsed
 * colour fills the preview, and null marks the field as an error, shows the invalid hint and
 * disables confirm. Palette swatches only write their hex into that text, so they go through the
 * same parsing. Confirm saves the colour's ARGB int, and both buttons return the operation to
 * None.
 */
package com.prinetec.zalithlauncher.ui.screens.content.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.setting.LauncherSettings
import com.prinetec.zalithlauncher.ui.theme.ColorThemeType
import com.prinetec.zalithlauncher.ui.theme.primaryLight

/**
 * The step after choosing the custom colour theme: None, or the dialog that picks the colour.
 */
sealed interface CustomColorOperation {
    data object None : CustomColorOperation
    data object Dialog : CustomColorOperation
}

/**
 * Shows the custom colour dialog while [operation] asks for it. Confirming saves the colour in
 * [LauncherSettings.launcherCustomColor]; both buttons go back to None.
 */
@Composable
fun CustomColorOperation(
    operation: CustomColorOperation,
    onOperationChange: (CustomColorOperation) -> Unit
) {
    when (operation) {
        CustomColorOperation.None -> {}
        // Color(Int) reads the stored value as ARGB.
        CustomColorOperation.Dialog -> CustomColorDialog(
            initial = Color(LauncherSettings.launcherCustomColor.state),
            onDismiss = { onOperationChange(CustomColorOperation.None) },
            onConfirm = { color ->
                LauncherSettings.launcherCustomColor.save(color.toArgb())
                onOperationChange(CustomColorOperation.None)
            }
        )
    }
}

/**
 * "#RRGGBB" or "#AARRGGBB", the "#" optional; null for anything else.
 */
internal fun parseHexColor(text: String): Color? {
    // Surrounding spaces and one leading "#" are dropped.
    val hex = text.trim().removePrefix("#")
    // Non-hex text gives null; the value is parsed before the length is checked, so a digit count
    // too large for a Long also gives null.
    val value = hex.toLongOrNull(16) ?: return null
    return when (hex.length) {
        // Six digits get an opaque alpha: "336699" becomes 0xFF336699.
        6 -> Color(0xFF000000 or value)
        // Eight digits keep their own alpha, e.g. "80336699" is about half transparent.
        8 -> Color(value)
        else -> null
    }
}

/**
 * Alpha is masked off, so 0x80336699 shows as "#336699" and confirming it unchanged saves an
 * opaque colour.
 */
private fun Color.toHex(): String = "#%06X".format(toArgb() and 0xFFFFFF)

@Composable
private fun CustomColorDialog(
    initial: Color,
    onDismiss: () -> Unit,
    onConfirm: (Color) -> Unit
) {
    // Not keyed, so the text survives recompositions and initial is only read when the dialog
    // first appears.
    var text by remember { mutableStateOf(initial.toHex()) }
    val color = parseHexColor(text)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.theme_color_picker_title)) },
        text = {
            LazyColumn {
                item { ColorThemeStyleLabel(this) }
                // The palettes' own colours, as starting points
                item {
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // DYNAMIC and CUSTOM get no swatch; each other type's swatch is
                        // primaryLight.of(type).
                        ColorThemeType.entries
                            .filter { it != ColorThemeType.DYNAMIC && it != ColorThemeType.CUSTOM }
                            .forEach { type ->
                                val swatch = primaryLight.of(type)
                                // A tap writes the swatch's hex into the field rather than
                                // confirming it.
                                Box(
                                    modifier = Modifier
                                        .size(36.dp)
                                        .clip(CircleShape)
                                        .background(swatch)
                                        .clickable { text = swatch.toHex() }
                                )
                            }
                    }
                }
                item {
                    // Edits are not filtered; any text is kept and judged only by parseHexColor.
                    OutlinedTextField(
                        value = text,
                        onValueChange = { text = it },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        isError = color == null,
                        leadingIcon = {
                            Box(
                                modifier = Modifier
                                    .size(24.dp)
                                    .clip(CircleShape)
                                    .background(color ?: Color.Transparent)
                                    .border(1.dp, MaterialTheme.colorScheme.outline, CircleShape)
                            )
                        },
                        trailingIcon = { EditHexIcon() },
                        supportingText = if (color == null) {
                            { Text(stringResource(R.string.theme_color_picker_edit_hex_invalid)) }
                        } else null
                    )
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = { color?.let(onConfirm) },
                enabled = color != null
            ) { ConfirmButtonText(this) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { CancelButtonText(this) }
        }
    )
}
