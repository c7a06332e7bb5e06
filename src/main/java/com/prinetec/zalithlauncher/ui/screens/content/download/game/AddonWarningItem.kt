/*
 * Draws one full-width warning banner: a rounded surface in the error container colours holding a
 * warning icon and a single text.
 */
package com.prinetec.zalithlauncher.ui.screens.content.download.game

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.prinetec.zalithlauncher.R

/**
 * A warning line under the addon choices, in the error container colours so it stands apart from
 * the choices themselves.
 */
@Composable
fun AddonWarningItem(
    text: String,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first, so any outer padding it adds sits outside the coloured
    // surface.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.errorContainer,
        contentColor = MaterialTheme.colorScheme.onErrorContainer
    ) {
        // The 12.dp padding is inside the surface, and the 8.dp gap separates the icon from the
        // text.
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon gets no content description because the text beside it already carries the
            // whole message.
            Icon(painterResource(R.drawable.ic_warning_outlined), null)
            Text(text = text, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
