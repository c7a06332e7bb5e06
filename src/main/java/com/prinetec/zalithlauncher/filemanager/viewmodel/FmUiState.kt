package com.prinetec.zalithlauncher.filemanager.viewmodel

import android.net.Uri
import com.prinetec.zalithlauncher.filemanager.logic.entry.FmEntry
import com.prinetec.zalithlauncher.filemanager.logic.ops.PasteMode
import com.prinetec.zalithlauncher.filemanager.logic.trash.TrashItem
import com.prinetec.zalithlauncher.filemanager.ui.FmOperation
import com.prinetec.zalithlauncher.filemanager.ui.FmTrashOperation
import java.nio.file.Path

/**
 * 文件管理器初始化状态。
 */
sealed interface FmInitState {
    data object Pending : FmInitState

    data object Ready : FmInitState

    data class Failed(val message: String) : FmInitState
}

/**
 * 一条待显示的 Snackbar 消息。
 *
 * @param long shown for the long duration
 */
data class FmSnackbar(
    val text: String,
    val long: Boolean = false,
)

/**
 * 文件夹大小统计结果。
 */
data class DirStats(
    val totalSize: Long,
    val fileCount: Int,
    val dirCount: Int,
)

/**
 * 属性对话框中的文件夹统计状态：[stats] 在统计过程中逐步更新。
 */
data class DirScanUiState(
    val path: Path,
    val running: Boolean,
    val stats: DirStats? = null,
)

/**
 * 当前文件夹的未排序列表。
 */
data class DirListing(
    val rootDir: Path,
    val currentDir: Path,
    val entries: List<FmEntry>,
)

/** 列表排序方式。 */
enum class FmSort { NAME, SIZE, MODIFIED }

/** 复制或剪切后等待粘贴的项目。 */
data class FmClipboard(
    val paths: List<Path>,
    val mode: PasteMode,
)

/** 粘贴时目标文件夹中已存在的同名项目。 */
data class PasteConflict(
    val clipboard: FmClipboard,
    val destDir: Path,
    val names: List<String>,
)

/** 压缩对话框的对象。 */
data class CompressRequest(
    val sources: List<Path>,
    val defaultName: String,
)

/**
 * 解压流程：确认对话框，需要时再询问密码。
 *
 * @param treeUri a storage-access tree to extract into; null extracts next to the archive
 * @param askPassword the password dialog is showing
 * @param passwordError the message under the password field after a wrong password
 */
data class ExtractRequest(
    val archive: Path,
    val putIntoFolder: Boolean = true,
    val treeUri: Uri? = null,
    val askPassword: Boolean = false,
    val passwordError: String? = null,
)

/**
 * 回收站页面状态。
 */
data class TrashUiState(
    val loading: Boolean = false,
    val items: List<TrashItem> = emptyList(),
    val operation: FmTrashOperation = FmTrashOperation.None,
)

/**
 * 文本编辑器状态。
 *
 * @param original the text as last loaded or saved; the editor is dirty while [text] differs
 * @param confirmExit the "save changes?" dialog is showing
 */
data class EditorUiState(
    val path: Path,
    val loading: Boolean = true,
    val text: String = "",
    val original: String = "",
    val error: String? = null,
    val confirmExit: Boolean = false,
    val closed: Boolean = false,
) {
    val dirty: Boolean get() = !loading && error == null && text != original
}

/**
 * 文件管理器主状态。
 *
 * @param rawList the current folder as read from disk
 * @param entries [rawList]'s entries filtered and sorted for display
 */
data class FmUiState(
    val rawList: DirListing? = null,
    val entries: List<FmEntry> = emptyList(),
    val loading: Boolean = false,
    val showHidden: Boolean = false,
    val sort: FmSort = FmSort.NAME,
    val ascending: Boolean = true,
    val folderFirst: Boolean = true,
    val multiSelect: Boolean = false,
    val selected: Set<Path> = emptySet(),
    val clipboard: FmClipboard? = null,
    val operation: FmOperation = FmOperation.None,
    val conflict: PasteConflict? = null,
    val compress: CompressRequest? = null,
    val extract: ExtractRequest? = null,
    val dirScan: DirScanUiState? = null,
    val trash: TrashUiState = TrashUiState(),
    val editor: EditorUiState? = null,
    val snackbar: FmSnackbar? = null,
)
