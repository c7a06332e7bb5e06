package com.prinetec.zalithlauncher.filemanager.ui

/**
 * 宿主为文件管理器做的准备（如存储权限）的结果。
 */
sealed interface FileManagerInitResult {
    data object Pending : FileManagerInitResult

    data object Ready : FileManagerInitResult

    data class Failed(val message: String) : FileManagerInitResult
}
