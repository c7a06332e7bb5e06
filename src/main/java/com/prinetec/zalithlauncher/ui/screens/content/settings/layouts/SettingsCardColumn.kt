/*
 * Builds groups of settings cards. SettingsCardColumn only stacks the cards 2 dp apart, and each
 * SettingsCard takes its outline from rememberSettingsCardShape using its own CardPosition.
 * Callers therefore give positions in order, such as Top, Middle, Bottom, for a group to look
 * joined. A card is a Surface holding a row of title, summary and trailing slot, with optional
 * content beneath.
 */
package com.prinetec.zalithlauncher.ui.screens.content.settings.layouts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.ui.components.TitleAndSummary
import com.prinetec.zalithlauncher.ui.theme.itemColor
import com.prinetec.zalithlauncher.ui.theme.onItemColor

/**
 * A group of settings cards, stacked with a thin gap; the cards' positions shape the group.
 */
@Composable
fun SettingsCardColumn(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(2.dp),
        content = content
    )
}

/**
 * One settings card: the title and summary, then [trailing] at the row's end and [content]
 * below. A disabled card is dimmed.
 */
@Composable
internal fun SettingsCard(
    modifier: Modifier,
    position: CardPosition,
    title: String,
    summary: String?,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null,
    trailing: @Composable () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit = {}
) {
    // With no onClick the Surface is disabled, so it ignores taps; the empty lambda only fills the
    // required parameter.
    Surface(
        modifier = modifier,
        shape = rememberSettingsCardShape(position),
        color = itemColor(),
        contentColor = onItemColor(),
        onClick = onClick ?: {},
        enabled = enabled && onClick != null
    ) {
        // Alpha sits inside the Surface, so a disabled card keeps its background and only its
        // content is drawn at half opacity.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .alpha(if (enabled) 1f else 0.5f)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Weight 1f gives the text the width left over after trailing takes its own size.
                TitleAndSummary(
                    modifier = Modifier.weight(1f),
                    title = title,
                    description = summary
                )
                trailing()
            }
            content()
        }
    }
}
