/*
 * Lays out one property line as a label with a fixed width and a secondary color, then a value
 * that takes the rest of the row.
 */
package com.prinetec.zalithlauncher.filemanager.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.filemanager.ui.theme.fmSecondaryTextColor

/** 属性行：左侧为标签，右侧为值。 */
@Composable
fun PropertyRow(labelRes: Int, value: String) {
    // Top alignment keeps the label level with the first line when a long value wraps.
    Row(
        modifier = Modifier.padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = stringResource(labelRes),
            modifier = Modifier.width(96.dp),
            color = fmSecondaryTextColor(),
            style = MaterialTheme.typography.bodyMedium
        )
        // Weight 1f gives the value all remaining width, so long text wraps inside it.
        Text(
            text = value,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
