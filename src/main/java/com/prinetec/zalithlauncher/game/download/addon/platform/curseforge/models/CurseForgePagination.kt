package com.prinetec.zalithlauncher.game.download.addon.platform.curseforge.models

import kotlinx.serialization.Serializable

/**
 * 分页信息
 * @param index 当前页的偏移值
 * @param pageSize 当前页的大小限制
 * @param resultCount 当前页返回的结果数
 * @param totalCount 总结果数
 */
@Serializable
class CurseForgePagination(
    val index : Int,
    val pageSize : Int,
    val resultCount : Int,
    val totalCount : Long
)
