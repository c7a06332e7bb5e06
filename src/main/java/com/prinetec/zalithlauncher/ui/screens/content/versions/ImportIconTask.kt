/*
 * Copies the content behind a Uri into the icon file, then checks that the copy is an image.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import android.content.Context
import android.net.Uri
import com.prinetec.zalithlauncher.context.copyLocalFile
import com.prinetec.zalithlauncher.coroutine.Task
import com.prinetec.zalithlauncher.utils.image.isImageFile
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * 任务：导入图标
 */
class ImportIconTask(
    private val context: Context,
    private val uri: Uri,
    private val iconFile: File
) {
    /**
     * The check runs only after the copy, so a non-image throws IllegalStateException and leaves
     * the copied file on disk for the caller to delete.
     */
    suspend operator fun invoke(scope: CoroutineScope, task: Task) {
        //把需要作为图标的文件复制到输出目录
        copyLocalFile(context, uri, iconFile)
        //判断复制后的文件是否是图片
        check(isImageFile(iconFile)) { "The selected file is not an image!" }
    }
}
