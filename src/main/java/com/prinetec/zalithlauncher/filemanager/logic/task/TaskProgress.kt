package com.prinetec.zalithlauncher.filemanager.logic.task

import androidx.annotation.StringRes
import com.prinetec.zalithlauncher.R

/**
 * 后台任务的类型。
 *
 * @param labelRes the name shown as the progress dialog's title
 * @param shouldShowProgressDialog whether a running task of this kind shows the progress dialog
 */
enum class TaskKind(@param:StringRes val labelRes: Int, val shouldShowProgressDialog: Boolean = true) {
    COPY(R.string.fm_progress_kind_copy),
    MOVE(R.string.fm_progress_kind_move),
    DELETE(R.string.fm_progress_kind_delete),
    COMPRESS(R.string.fm_progress_kind_compress),
    EXTRACT(R.string.fm_progress_kind_extract),
    IMPORT(R.string.fm_progress_kind_import),
    TRASH_RESTORE(R.string.fm_progress_kind_trash_restore),
    TRASH_PURGE(R.string.fm_progress_kind_trash_purge),
    TRASH_CLEAR(R.string.fm_progress_kind_trash_clear),
}

/**
 * 正在运行的任务的进度。
 *
 * @param completed finished items (files or top-level entries, by kind)
 * @param total items in all; 0 while unknown
 * @param currentName the item last worked on
 * @param bytesDone bytes processed so far
 * @param bytesTotal bytes in all; 0 while unknown
 */
data class TaskProgress(
    val kind: TaskKind,
    val completed: Int = 0,
    val total: Int = 0,
    val currentName: String = "",
    val bytesDone: Long = 0L,
    val bytesTotal: Long = 0L,
) {
    /** Progress in 0..1, by bytes when their total is known, else by items; null when neither is. */
    val fraction: Float?
        get() = when {
            bytesTotal > 0 -> (bytesDone.toDouble() / bytesTotal).toFloat().coerceIn(0f, 1f)
            total > 0 -> (completed.toFloat() / total).coerceIn(0f, 1f)
            else -> null
        }
}
