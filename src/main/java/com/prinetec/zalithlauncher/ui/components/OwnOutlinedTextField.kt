/*
 * Wraps the Material3 OutlinedTextField with a fixed subset of its parameters, and reports the
 * field's layout to an ImePanState when one is provided. On each placement the field records its
 * latest coordinates, and it keeps its focus in remembered state. Gaining focus makes the field
 * the pan anchor, and moving while focused refreshes the anchor. Losing focus clears the anchor
 * only if this field still holds it.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned

/**
 * The app's outlined text field. Inside an [ImePanContainer], it keeps itself above the keyboard
 * while focused.
 */
@Composable
fun OwnOutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = LocalTextStyle.current,
    label: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = false,
    shape: Shape = OutlinedTextFieldDefaults.shape,
) {
    // Null outside an ImePanContainer. The modifier is then passed through untouched and nothing
    // is tracked.
    val panState = LocalImePanState.current
    val coordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    val focused = remember { mutableStateOf(false) }
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = if (panState == null) modifier else modifier
            .onGloballyPositioned {
                coordinates.value = it
                // Sent again while focused, so the pan follows the field whenever it moves.
                if (focused.value) panState.updateAnchor(it)
            }
            .onFocusChanged {
                focused.value = it.hasFocus
                if (it.hasFocus) {
                    // coordinates may still be null if focus comes before the first placement. The
                    // next placement then sets the anchor, because focused is already true.
                    panState.updateAnchor(coordinates.value)
                } else if (panState.isAnchor(coordinates.value)) {
                    panState.updateAnchor(null)
                }
            },
        textStyle = textStyle,
        label = label,
        supportingText = supportingText,
        isError = isError,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        shape = shape
    )
}
