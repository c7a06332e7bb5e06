/*
 * Draws one titled tip inside a full-width BackgroundCard.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.ui.components.BackgroundCard

/**
 * A tip on the version-modify screen: a card with a title over the tip's text.
 */
@Composable
fun ModifyTipItem(
    title: String,
    tip: String,
    modifier: Modifier = Modifier
) {
    // fillMaxWidth is appended after the caller's modifier, so the card fills the width whatever
    // the caller passes.
    BackgroundCard(modifier = modifier.fillMaxWidth()) {
        // Padding sits inside the card, and 4 dp separates the title from the tip text, which use
        // the small title and body typography.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(text = title, style = MaterialTheme.typography.titleSmall)
            Text(text = tip, style = MaterialTheme.typography.bodySmall)
        }
    }
}
