/*
 * Two states of the log share menu: shown or hidden.
 */
package com.prinetec.zalithlauncher.ui.screens.main.crashlogs

/**
 * 日志分享菜单操作
 */
sealed interface LogShareMenuOperation {
    data object ShowMenu : LogShareMenuOperation
    data object None : LogShareMenuOperation
}
