/*
 * Wraps the Material3 Card and swaps its container and content colours for the theme's cardColor
 * and onCardColor. The shape defaults to the theme's large shape.
 */
package com.prinetec.zalithlauncher.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import com.prinetec.zalithlauncher.ui.theme.cardColor
import com.prinetec.zalithlauncher.ui.theme.onCardColor

/**
 * A card in the launcher's card colours, which let a custom background show through.
 */
@Composable
fun BackgroundCard(
    modifier: Modifier = Modifier,
    shape: Shape = MaterialTheme.shapes.large,
    content: @Composable ColumnScope.() -> Unit
) {
    // The content colour becomes LocalContentColor inside the card, so Text and Icon there take
    // onCardColor without setting a colour.
    Card(
        modifier = modifier,
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = cardColor(),
            contentColor = onCardColor()
        ),
        content = content
    )
}
