package com.prinetec.zalithlauncher.filemanager.ui

import com.prinetec.zalithlauncher.filemanager.logic.entry.FmEntry

/**
 * 文件管理器操作枚举
 */
sealed interface FmOperation {
    /**
     * 无操作，对话框隐藏
     */
    data object None: FmOperation

    /**
     * 重命名文件/文件夹
     */
    data class Rename(val entry: FmEntry): FmOperation

    /**
     * 创建文件/文件夹
     */
    data object Create: FmOperation

    /**
     * 编辑文件
     */
    data class EditConfirm(val entry: FmEntry): FmOperation

    /**
     * 跳转文件夹
     */
    data class Jump(val currentPath: String): FmOperation

    /**
     * 显示框选操作帮助
     */
    data object RangeSelectHelp : FmOperation

    /**
     * 删除文件
     */
    data class DeleteConfirm(val count: Int): FmOperation

    /**
     * 查看文件(夹)属性信息
     */
    data class Property(val entry: FmEntry): FmOperation

    /**
     * 显示批量操作对话框
     */
    data object BulkActions : FmOperation
}
