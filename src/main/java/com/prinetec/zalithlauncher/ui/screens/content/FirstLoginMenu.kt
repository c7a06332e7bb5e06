package com.prinetec.zalithlauncher.ui.screens.content

/**
 * 第一次登录时，选择使用的登录方式菜单窗口
 * 还未选择任何登录菜单
 * 选择微软登录窗口
 * 选择非微软登录窗口
 */
enum class FirstLoginMenu {
    /**
     * NONE means no login menu chosen yet; MICROSOFT and NORMAL pick the login window.
     */
    NONE, MICROSOFT, NORMAL
}
