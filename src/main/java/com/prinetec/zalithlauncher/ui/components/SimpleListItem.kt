/*
 * The Row, not the RadioButton, handles clicks. The row is clipped to the large shape before
 * clickable, so the ripple stays inside the rounded corners.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * One choice of a list: a radio button showing [selected], and [text]. The whole row is the
 * click target.
 */
@Composable
fun SimpleListItem(
    modifier: Modifier = Modifier,
    selected: Boolean,
    text: String,
    onClick: () -> Unit
) {
    // padding comes after clickable, so the 12 dp end space is part of the click area.
    Row(
        modifier = modifier
            .clip(MaterialTheme.shapes.large)
            .clickable(onClick = onClick)
            .padding(end = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // onClick = null gives the radio button no click handling of its own, so a tap anywhere in
        // the row reaches the one row handler.
        RadioButton(selected = selected, onClick = null, modifier = Modifier.padding(12.dp))
        Text(text = text, style = MaterialTheme.typography.bodyMedium)
    }
}
