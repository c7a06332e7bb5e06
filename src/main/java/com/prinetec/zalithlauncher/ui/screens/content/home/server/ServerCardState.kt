package com.prinetec.zalithlauncher.ui.screens.content.home.server

import com.prinetec.cardgrid.model.CardRect
import com.prinetec.zalithlauncher.game.version.multiplayer.ServerPingResult
import kotlinx.serialization.Serializable

/**
 * 一张服务器卡片：卡片 [id]、显示的名称 [name] 与服务器地址 [address]（`主机[:端口]`）
 */
@Serializable
data class ServerCardState(
    val id: String,
    val name: String,
    val address: String
) {
    /** A new server card is two cells wide and one high; the grid finds it a free place. */
    val rect: CardRect get() = CardRect(id, 0, 0, 2, 1)
}

/**
 * 服务器卡片的状态
 */
sealed interface ServerCardStatus {
    /** 正在查询 */
    data object Pinging : ServerCardStatus

    /** 查询已完成 */
    data class Done(val result: ServerPingResult) : ServerCardStatus
}
