package com.prinetec.zalithlauncher.ui.screens.content

import com.prinetec.zalithlauncher.ui.AndroidStringText
import com.prinetec.zalithlauncher.viewmodel.AccountManageIntent
import com.prinetec.zalithlauncher.viewmodel.ErrorViewModel

/**
 * 存储账号管理屏幕事件的单一状态对象
 * 用于封装用户在账号管理界面触发的所有相关操作
 *
 * @property onIntent 处理账号管理意图
 * @property openLink 打开指定链接
 * @property backToMainScreen 返回主屏幕
 * @property navigateToWeb 跳转到指定网址
 * @property checkIfInWebScreen 检查当前是否处于网页屏幕
 * @property formatError 格式化错误信息，转成友好的文本
 * @property submitError 提交错误信息
 */
internal data class AccountActions(
    val onIntent: (AccountManageIntent) -> Unit,
    val openLink: (link: String) -> Unit,
    val backToMainScreen: () -> Unit,
    val navigateToWeb: (url: String) -> Unit,
    val checkIfInWebScreen: () -> Boolean,
    val formatError: (th: Throwable) -> AndroidStringText,
    val submitError: (th: ErrorViewModel.ThrowableMessage?) -> Unit
)
