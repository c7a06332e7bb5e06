/*
 * Draws one server card from ServerCardManager's cards and statuses and pings it again on tap; an
 * id no longer among the cards draws nothing. The third line is "…" until a ping finishes, then
 * either players, ping time and description, or the failure text in the error colour.
 */
package com.prinetec.zalithlauncher.ui.screens.content.home.server

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.version.multiplayer.ServerPingResult
import com.prinetec.zalithlauncher.ui.components.MarqueeText

/**
 * 服务器卡片的内容：名称、地址与最近一次查询到的状态；点击重新查询。
 */
@Composable
fun ServerCard(cardId: String) {
    val cards by ServerCardManager.cards.collectAsState()
    val statuses by ServerCardManager.statuses.collectAsState()
    val card = cards.firstOrNull { it.id == cardId } ?: return
    val status = statuses[cardId]
    Column(
        modifier = Modifier
            .fillMaxSize()
            .clickable { ServerCardManager.refresh(cardId) }
            .padding(horizontal = 12.dp, vertical = 8.dp)
    ) {
        // A blank name falls back to the address.
        MarqueeText(card.name.ifBlank { card.address }, style = MaterialTheme.typography.labelMedium)
        MarqueeText(card.address, style = MaterialTheme.typography.labelSmall)
        // Both Pinging and no status at all give null here, so they show the same placeholder.
        val result = (status as? ServerCardStatus.Done)?.result
        MarqueeText(
            text = when (result) {
                null -> "…"
                is ServerPingResult.Online -> buildString {
                    append("${result.status.players.online}/${result.status.players.max}")
                    // A negative pingMs is left out: 3 of 20 players, pingMs -1 and description
                    // "Hi" give "3/20 · Hi".
                    if (result.pingMs >= 0) append(" · ${result.pingMs} ms")
                    // A blank description adds nothing.
                    result.status.descriptionText.takeIf { it.isNotBlank() }?.let { append(" · ").append(it) }
                }
                is ServerPingResult.Failed -> stringResource(R.string.servers_list_failed_to_connect)
            },
            style = MaterialTheme.typography.labelSmall,
            color = if (result is ServerPingResult.Failed) MaterialTheme.colorScheme.error else Color.Unspecified
        )
    }
}
