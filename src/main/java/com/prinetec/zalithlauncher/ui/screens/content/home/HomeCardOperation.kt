package com.prinetec.zalithlauncher.ui.screens.content.home

/**
 * 主页卡片上正在进行的操作
 */
sealed interface HomeCardOperation {
    /** 没有操作 */
    data object None : HomeCardOperation

    /**
     * 编辑服务器卡片的设置
     * @param cardId 服务器卡片的 id
     */
    data class ServerCardSettings(val cardId: String) : HomeCardOperation
}
