package com.prinetec.zalithlauncher.filemanager.ui

import com.prinetec.zalithlauncher.filemanager.logic.trash.TrashItem

/**
 * 回收站操作枚举
 */
sealed interface FmTrashOperation {
    /**
     * 无操作，对话框隐藏
     */
    data object None : FmTrashOperation

    /**
     * 还原回收站项目
     */
    data class RestoreConfirm(val item: TrashItem) : FmTrashOperation

    /**
     * 彻底删除回收站项目
     */
    data class PurgeConfirm(val item: TrashItem) : FmTrashOperation

    /**
     * 查看回收站项目详细信息
     */
    data class ItemDetail(val item: TrashItem) : FmTrashOperation

    /**
     * 清空回收站确认
     */
    data object ClearConfirm : FmTrashOperation

    /**
     * 还原所有可还原项目
     */
    data object RestoreAllConfirm : FmTrashOperation

    /**
     * 彻底删除所有项目
     */
    data object PurgeAllConfirm : FmTrashOperation

    /**
     * 显示框选操作帮助
     */
    data object RangeSelectHelp : FmTrashOperation
}
