/*
 * Draws the text on a small-shaped Surface in the secondary container colours. The surface's
 * content colour becomes the text's colour.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

/**
 * A short text on a small tinted plate, such as a chosen value beside its setting.
 */
@Composable
fun LittleTextLabel(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.labelSmall
) {
    Surface(
        modifier = modifier,
        shape = MaterialTheme.shapes.small,
        color = MaterialTheme.colorScheme.secondaryContainer,
        contentColor = MaterialTheme.colorScheme.onSecondaryContainer
    ) {
        // maxLines = 1 keeps the plate one line high, so longer text is cut off instead of
        // wrapping; the 6 dp by 2 dp padding sits inside the plate.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            style = textStyle,
            maxLines = 1
        )
    }
}
