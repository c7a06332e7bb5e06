/*
 * Handles a failed icon import by logging it, deleting any partly written icon file, and passing
 * an error message to the supplied callback.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions

import com.prinetec.zalithlauncher.ui.androidText
import com.prinetec.zalithlauncher.utils.logging.Logger
import com.prinetec.zalithlauncher.utils.string.getMessageOrToString
import com.prinetec.zalithlauncher.viewmodel.ErrorViewModel
import java.io.File
import org.apache.commons.io.FileUtils

class ImportIconErrorHandler(
    private val iconFile: File,
    private val submitError: (ErrorViewModel.ThrowableMessage) -> Unit,
    private val errorImportImageText: String
) {
    /**
     * deleteQuietly does not throw, so the file is removed if it exists and a missing file is
     * skipped.
     */
    suspend operator fun invoke(th: Throwable) {
        Logger.error("VersionOverView", "Failed to import icon!", th)
        //删除可能存在的图标文件
        FileUtils.deleteQuietly(iconFile)

        // The message has the constructor's title text and the throwable's own text.
        submitError(
            ErrorViewModel.ThrowableMessage(
                androidText(errorImportImageText),
                androidText(th.getMessageOrToString())
            )
        )
    }
}
