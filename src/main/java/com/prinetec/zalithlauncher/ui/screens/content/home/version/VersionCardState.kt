package com.prinetec.zalithlauncher.ui.screens.content.home.version

import com.prinetec.cardgrid.model.CardRect
import com.prinetec.zalithlauncher.game.version.installed.Version
import kotlinx.serialization.Serializable

/**
 * 一张版本卡片记录的版本：卡片 [id]、版本所在的游戏目录 [dir] 与版本名 [versionName]
 */
@Serializable
data class VersionCardRecord(
    val id: String,
    val dir: VersionCardDir,
    val versionName: String
)

/**
 * 版本卡片的当前状态
 * @param record 卡片记录的版本
 * @param version 记录对应的已安装版本；版本不在当前游戏目录中时为 null
 */
data class VersionCardState(
    val record: VersionCardRecord,
    val version: Version?
) {
    val id: String get() = record.id

    /** A new version card is two cells wide and one high; the grid finds it a free place. */
    val rect: CardRect get() = CardRect(id, 0, 0, 2, 1)
}
