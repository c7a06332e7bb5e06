/*
 * Lays out a title in the small title style and, only when a description is given, a smaller label
 * under it at 70% opacity, stacked in a column 2dp apart.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

/**
 * A title with an optional, dimmer description under it.
 */
@Composable
fun TitleAndSummary(
    modifier: Modifier = Modifier,
    title: String,
    description: String? = null
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        Text(text = title, style = MaterialTheme.typography.titleSmall)
        // A null description adds no second Text, so the column holds only the title and the 2dp
        // spacing never applies.
        description?.let {
            Text(
                text = it,
                modifier = Modifier.alpha(0.7f),
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
