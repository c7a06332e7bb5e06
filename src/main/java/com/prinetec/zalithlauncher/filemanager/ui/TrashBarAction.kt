package com.prinetec.zalithlauncher.filemanager.ui

import androidx.annotation.DrawableRes

/**
 * 回收站底部栏动作抽象，隔离业务与界面
 */
data class TrashBarAction(
    @param:DrawableRes val iconRes: Int,
    val labelRes: Int,
    val enabled: Boolean = true,
    val onClick: () -> Unit
)
