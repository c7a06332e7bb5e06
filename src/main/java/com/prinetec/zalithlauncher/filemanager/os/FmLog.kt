package com.prinetec.zalithlauncher.filemanager.os

import com.prinetec.zalithlauncher.utils.logging.Logger

/**
 * 文件管理器日志，写入应用日志。
 */
object FmLog {
    fun info(tag: String, message: String) = Logger.info(tag, message)

    fun warn(tag: String, message: String, throwable: Throwable? = null) = Logger.warning(tag, message, throwable)

    fun error(tag: String, message: String, throwable: Throwable? = null) = Logger.error(tag, message, throwable)
}
