/*
 * Cases for deleting a batch of files: None, Warning and Delete each carrying the file list, and
 * Success.
 */
package com.prinetec.zalithlauncher.ui.screens.content.versions.elements

import java.io.File

sealed interface DeleteAllOperation {
    data object None : DeleteAllOperation
    data class Warning(val files: List<File>) : DeleteAllOperation
    /** 正在删除 */
    data class Delete(val files: List<File>) : DeleteAllOperation
    data object Success : DeleteAllOperation
}
