package com.prinetec.zalithlauncher.ui.screens.content.settings.layouts

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * The shape of a card at [position] in a group: round on the group's outer corners, nearly
 * square where it meets the cards beside it.
 */
@Composable
fun rememberSettingsCardShape(position: CardPosition): Shape = remember(position) {
    val outer = 20.dp
    val inner = 4.dp
    when (position) {
        CardPosition.Top -> RoundedCornerShape(outer, outer, inner, inner)
        CardPosition.TopStart -> RoundedCornerShape(outer, inner, inner, inner)
        CardPosition.TopEnd -> RoundedCornerShape(inner, outer, inner, inner)
        CardPosition.Middle -> RoundedCornerShape(inner)
        CardPosition.Bottom -> RoundedCornerShape(inner, inner, outer, outer)
        CardPosition.BottomStart -> RoundedCornerShape(inner, inner, inner, outer)
        CardPosition.BottomEnd -> RoundedCornerShape(inner, inner, outer, inner)
        CardPosition.Single -> RoundedCornerShape(outer)
    }
}
