/*
 * Lists the home grid's card types: a user can add version cards and server cards, each drawn from
 * its card id. It also lists the system cards shown above the grid, which the current set of
 * installed versions decides.
 */
package com.prinetec.zalithlauncher.ui.screens.content.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.prinetec.cardgrid.model.CardType
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.game.version.installed.VersionsManager
import com.prinetec.zalithlauncher.ui.components.BackgroundCard
import com.prinetec.zalithlauncher.ui.screens.content.home.server.ServerCard
import com.prinetec.zalithlauncher.ui.screens.content.home.version.VersionCard

/**
 * 主页的卡片：网格上用户可添加的卡片类型，以及固定在网格上方的系统卡片
 */
object HomeCards {
    /**
     * 一张系统卡片
     * @param id 卡片的 key
     * @param content 卡片内容
     */
    class SystemCard(
        val id: String,
        val content: @Composable () -> Unit
    )

    /** 版本卡片与服务器卡片；每种类型按卡片 id 绘制对应的卡片 */
    val userCardTypes: List<CardType> = listOf(
        CardType("version_card") { cardId -> VersionCard(cardId) },
        CardType("server_card") { cardId -> ServerCard(cardId) }
    )

    /**
     * This card is built once when the object is set up, so each call returns the same instance.
     */
    private val noVersionsCard = SystemCard("no_versions") {
        BackgroundCard(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = stringResource(R.string.versions_manage_no_versions),
                modifier = Modifier.padding(16.dp)
            )
        }
    }

    /**
     * 当前应显示的系统卡片：没有已安装的版本时，提示没有版本
     */
    @Composable
    fun systemCards(): List<SystemCard> {
        // Collecting the versions flow here makes the caller recompose when versions are installed
        // or removed.
        val versions by VersionsManager.versions.collectAsState()
        // With no installed versions, the result is exactly the "no versions" card. Otherwise it
        // is an empty list.
        return if (versions.isEmpty()) listOf(noVersionsCard) else emptyList()
    }
}
