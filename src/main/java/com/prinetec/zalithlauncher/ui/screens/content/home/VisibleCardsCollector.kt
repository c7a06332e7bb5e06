/*
 * Called as VisibleCardsCollector(ids), it hands the visible server card ids straight to
 * ServerCardManager.setVisibleCards.
 */
package com.prinetec.zalithlauncher.ui.screens.content.home

import com.prinetec.zalithlauncher.ui.screens.content.home.server.ServerCardManager

/**
 * 接收可见区域内服务器卡片的 id 集合，交给 [ServerCardManager] 查询新进入视野的卡片的状态
 */
object VisibleCardsCollector {
    operator fun invoke(ids: Set<String>) {
        ServerCardManager.setVisibleCards(ids)
    }
}
