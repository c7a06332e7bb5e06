/*
 * Keeps the file manager's whole screen state in one FmUiState StateFlow and runs most file work
 * on the IO dispatcher, confined to a root folder. initialize must succeed first: it sets rootDir
 * and trash, which most other methods read, and then lists the start folder. Browsing goes through
 * load, which checks that the path is under the root, reads the folder and sorts it with arrange;
 * sort and filter changes reuse the raw listing without touching the disk. Long actions go through
 * runTask, which allows one job at a time, publishes taskProgress and lists the folder again at
 * the end. Failures become one-shot messages on errorEvents.
 */
package com.prinetec.zalithlauncher.filemanager.viewmodel

import android.content.Context
import android.net.Uri
import androidx.annotation.StringRes
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.filemanager.logic.compress.Compressor
import com.prinetec.zalithlauncher.filemanager.logic.entry.FmEntry
import com.prinetec.zalithlauncher.filemanager.logic.extract.ExtractOptions
import com.prinetec.zalithlauncher.filemanager.logic.extract.ExtractPasswordException
import com.prinetec.zalithlauncher.filemanager.logic.extract.Extractor
import com.prinetec.zalithlauncher.filemanager.logic.ops.FileOps
import com.prinetec.zalithlauncher.filemanager.logic.ops.PasteMode
import com.prinetec.zalithlauncher.filemanager.logic.task.TaskKind
import com.prinetec.zalithlauncher.filemanager.logic.task.TaskProgress
import com.prinetec.zalithlauncher.filemanager.logic.trash.TrashItem
import com.prinetec.zalithlauncher.filemanager.logic.trash.TrashStore
import com.prinetec.zalithlauncher.filemanager.os.FmLog
import com.prinetec.zalithlauncher.filemanager.ui.FmOperation
import com.prinetec.zalithlauncher.filemanager.ui.FmTrashOperation
import com.prinetec.zalithlauncher.filemanager.ui.FileManagerActivity
import com.prinetec.zalithlauncher.filemanager.viewmodel.controllers.ExtractController
import com.prinetec.zalithlauncher.filemanager.viewmodel.controllers.OutputTarget
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.FileNotFoundException
import java.nio.file.AccessDeniedException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes
import javax.inject.Inject

/**
 * The injected context is the application context. savedStateHandle supplies the root folder extra
 * and keeps the current folder under KEY_CURRENT_DIR.
 */
@HiltViewModel
class FileManagerViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * Every change goes through update with copy, so updates coming from IO coroutines and the
     * main thread are applied atomically and none is lost.
     */
    private val _state = MutableStateFlow(FmUiState())
    val state: StateFlow<FmUiState> = _state.asStateFlow()

    /**
     * Moves from Pending to Ready or Failed; initialize starts work only while it is Pending.
     */
    private val _initState = MutableStateFlow<FmInitState>(FmInitState.Pending)
    val initState: StateFlow<FmInitState> = _initState.asStateFlow()

    /**
     * Set to a fresh TaskProgress before a task launches and reset to null in its finally block.
     */
    private val _taskProgress = MutableStateFlow<TaskProgress?>(null)

    /** The running task's progress; null when no task runs. */
    val taskProgress: StateFlow<TaskProgress?> = _taskProgress.asStateFlow()

    /**
     * Unlike a StateFlow, each message is received once by a single collector, and messages sent
     * while nobody collects wait in the buffer.
     */
    private val errors = Channel<String>(Channel.BUFFERED)

    /** Messages of failed operations, each shown once in an error dialog. */
    val errorEvents: Flow<String> = errors.receiveAsFlow()

    /**
     * Assigned only inside initialize; any method that reads it before initialization succeeds
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var rootDir: Path
    private lateinit var trash: TrashStore
    /**
     * currentTask is the job started by runTask and blocks a second task while active; scanJob is
     * the folder scan for the property dialog.
     */
    private var currentTask: Job? = null
    private var scanJob: Job? = null

    /** Reads the root folder given by the activity and lists it. Runs once. */
    fun initialize() {
        // A second call after Ready or Failed returns at once.
        if (_initState.value != FmInitState.Pending) return
        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    // The root comes from the activity extra when present, else the app's external
                    // files folder, else its internal files folder.
                    val root = savedStateHandle.get<String>(FileManagerActivity.EXTRA_ROOT_DIR)?.let { Paths.get(it) }
                        ?: (context.getExternalFilesDir(null) ?: context.filesDir).toPath()
                    // Creates the root and any missing parents; this does nothing when it already
                    // exists.
                    Files.createDirectories(root)
                    // Absolute and normalized, so every later startsWith(rootDir) check compares
                    // paths in the same form.
                    rootDir = root.toAbsolutePath().normalize()
                    // The trash lives under the internal files folder, outside the browsable root.
                    trash = TrashStore(context.filesDir.toPath().resolve("fm_trash"))
                }
            }.onSuccess {
                // The saved folder is used only if it is still under the root and still a folder.
                // For example, a saved subfolder that has since been deleted falls back to the
                // root.
                val start = savedStateHandle.get<String>(KEY_CURRENT_DIR)?.let { Paths.get(it) }
                    ?.takeIf { it.startsWith(rootDir) && Files.isDirectory(it) } ?: rootDir
                // load finishes before Ready is published, so the first Ready already has a
                // listing.
                load(start)
                _initState.value = FmInitState.Ready
            }.onFailure {
                FmLog.error(TAG, "Init failed", it)
                // The message falls back to the exception's simple class name when it has no
                // message.
                _initState.value = FmInitState.Failed(it.message ?: it.javaClass.simpleName)
            }
        }
    }

    // ─── 浏览 ──────────────────────────────────────────────

    /** Lists [dir] (inside the root) and makes it the current folder. */
    fun navigateTo(dir: Path) {
        viewModelScope.launch { load(dir) }
    }

    fun refresh() {
        // Before the first listing there is no folder, so this does nothing.
        val dir = _state.value.rawList?.currentDir ?: return
        viewModelScope.launch { load(dir) }
    }

    fun navigateUp() {
        val listing = _state.value.rawList ?: return
        // At the root there is no parent to show.
        if (listing.currentDir == listing.rootDir) return
        navigateTo(listing.currentDir.parent)
    }

    /** Opens the path typed in the jump dialog, relative to the root or absolute. */
    fun jumpTo(input: String) {
        // Input that starts with the root's text is resolved as given, since resolving an absolute
        // path returns it unchanged; other input loses one leading slash and is resolved under the
        // root. With root /r, both "/mods" and "/r/mods" give /r/mods. runCatching turns an
        // unparsable path into null.
        val target = runCatching { rootDir.resolve(input.removePrefix("/").takeIf { !input.startsWith(rootDir.toString()) } ?: input).normalize() }
            .getOrNull()
        // The jump dialog is closed before the result is known, so errors show over the main page.
        closeOperation()
        when {
            // Existence is checked before scope, so a missing path outside the root reports not
            // found. normalize has already folded "..", and a path like "../x" that escapes the
            // root is caught by the next branch.
            target == null || !Files.isDirectory(target) -> emitError(R.string.fm_error_file_not_found, input)
            !target.startsWith(rootDir) -> emitError(R.string.fm_error_out_of_scope, input)
            else -> navigateTo(target)
        }
    }

    private suspend fun load(dir: Path) {
        // Normalizing before the check stops "root/../other" from passing startsWith.
        val target = dir.toAbsolutePath().normalize()
        if (!target.startsWith(rootDir)) {
            emitError(R.string.fm_error_out_of_scope, target.toString())
            return
        }
        _state.update { it.copy(loading = true) }
        val entries = runCatching {
            withContext(Dispatchers.IO) {
                // Only direct children are listed; entries for which FmEntry.of returns null are
                // dropped, and use closes the stream even on failure.
                Files.newDirectoryStream(target).use { stream -> stream.mapNotNull { FmEntry.of(it) } }
            }
        }.getOrElse {
            // On a read failure the previous listing stays on screen and only the loading flag is
            // cleared.
            _state.update { s -> s.copy(loading = false) }
            emitError(R.string.fm_error_browse_failed, it)
            return
        }
        // Saved only after a successful read, so restoring after process death never targets an
        // unreadable folder.
        savedStateHandle[KEY_CURRENT_DIR] = target.toString()
        _state.update {
            // A refresh of the same folder keeps multi-select and keeps only selected paths that
            // still exist; entering another folder clears both.
            val changedDir = it.rawList?.currentDir != target
            it.copy(
                rawList = DirListing(rootDir, target, entries),
                entries = arrange(entries, it),
                loading = false,
                multiSelect = it.multiSelect && !changedDir,
                selected = if (changedDir) emptySet() else it.selected.filter { p -> entries.any { e -> e.path == p } }.toSet(),
            )
        }
    }

    private fun arrange(entries: List<FmEntry>, s: FmUiState): List<FmEntry> {
        // Names compare case-insensitively; size and lastModified use their natural order.
        val byKey: Comparator<FmEntry> = when (s.sort) {
            FmSort.NAME -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.name }
            FmSort.SIZE -> compareBy { it.size }
            FmSort.MODIFIED -> compareBy { it.lastModified }
        }
        val ordered = if (s.ascending) byKey else byKey.reversed()
        // The folder key (false before true) comes before the direction, so folders stay on top
        // even when sorting descending.
        val comparator = if (s.folderFirst) compareBy<FmEntry> { !it.isDirectory }.then(ordered) else ordered
        // Hidden entries are removed before sorting unless showHidden is set.
        return entries.filter { s.showHidden || !it.isHidden }.sortedWith(comparator)
    }

    private fun rearrange(change: (FmUiState) -> FmUiState) {
        // Applies the change, then sorts rawList again without disk access; with no listing yet
        // this gives an empty list.
        _state.update { val s = change(it); s.copy(entries = arrange(s.rawList?.entries.orEmpty(), s)) }
    }

    fun setShowHidden(show: Boolean) = rearrange { it.copy(showHidden = show) }

    /** Picks the sort key; picking the current one again flips the direction. */
    fun setSort(sort: FmSort) = rearrange {
        // For example, NAME ascending plus setSort(NAME) gives NAME descending, while
        // setSort(SIZE) gives SIZE ascending.
        if (it.sort == sort) it.copy(ascending = !it.ascending) else it.copy(sort = sort, ascending = true)
    }

    fun setFolderFirst(folderFirst: Boolean) = rearrange { it.copy(folderFirst = folderFirst) }

    /**
     * Handles back on the main page: leaves multi-select first, then goes to the parent folder.
     * Returns false at the root, so the host closes the file manager.
     */
    fun consumeBack(): Boolean {
        // Order matters: an active multi-select takes the back press before any folder change.
        val s = _state.value
        if (s.multiSelect) {
            clearSelection()
            return true
        }
        val listing = s.rawList ?: return false
        if (listing.currentDir == listing.rootDir) return false
        navigateUp()
        return true
    }

    // ─── 选择 ──────────────────────────────────────────────

    fun toggleSelect(entry: FmEntry) = _state.update {
        // Removing the last selected path ends multi-select.
        val selected = if (entry.path in it.selected) it.selected.minusElement(entry.path) else it.selected.plusElement(entry.path)
        it.copy(selected = selected, multiSelect = selected.isNotEmpty())
    }

    /**
     * Selects only the visible entries, so hidden files are left out while they are not shown.
     */
    fun selectAll() = _state.update { s -> s.copy(selected = s.entries.map { it.path }.toSet(), multiSelect = s.entries.isNotEmpty()) }

    fun clearSelection() = _state.update { it.copy(selected = emptySet(), multiSelect = false) }

    /**
     * Keeps display order and drops selected paths that are not currently visible.
     */
    private fun selectedPaths(): List<Path> = _state.value.let { s -> s.entries.map { it.path }.filter { it in s.selected } }

    // ─── 对话框 ─────────────────────────────────────────────

    fun showOperation(operation: FmOperation) {
        _state.update { it.copy(operation = operation) }
        // Only folders need a scan; a file's size is already in its entry.
        if (operation is FmOperation.Property && operation.entry.isDirectory) scanDir(operation.entry.path)
    }

    fun closeOperation() {
        // Stops a running folder scan so it cannot write dirScan after it was cleared.
        scanJob?.cancel()
        _state.update { it.copy(operation = FmOperation.None, dirScan = null) }
    }

    /** Counts the size, files and folders under [dir], updating [FmUiState.dirScan] as it goes. */
    private fun scanDir(dir: Path) {
        // Starting a new scan cancels the previous one so two walks never write dirScan together.
        scanJob?.cancel()
        _state.update { it.copy(dirScan = DirScanUiState(dir, running = true)) }
        scanJob = viewModelScope.launch(Dispatchers.IO) {
            var size = 0L
            var files = 0
            var dirs = 0
            var lastPublish = 0L
            // The lambda reads size, files and dirs when it is called, so each publish shows the
            // totals so far.
            val publish = { running: Boolean ->
                _state.update { it.copy(dirScan = DirScanUiState(dir, running, DirStats(size, files, dirs))) }
            }
            runCatching {
                Files.walkFileTree(dir, object : SimpleFileVisitor<Path>() {
                    override fun preVisitDirectory(d: Path, attrs: BasicFileAttributes): FileVisitResult {
                        // walkFileTree blocks and does not check for cancellation itself, so each
                        // callback checks it and stops the walk.
                        if (!isActive()) return FileVisitResult.TERMINATE
                        // The scanned folder itself is not counted; a folder holding two
                        // subfolders reports 2.
                        if (d != dir) dirs++
                        return FileVisitResult.CONTINUE
                    }

                    override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
                        if (!isActive()) return FileVisitResult.TERMINATE
                        // Size counts only regular files, while anything that is not a folder
                        // (links, special files) still counts as a file.
                        if (attrs.isRegularFile) size += attrs.size()
                        if (!attrs.isDirectory) files++
                        val now = System.currentTimeMillis()
                        // Publishes at most about once every 200 ms. lastPublish starts at 0, so
                        // the first file publishes at once; a file 50 ms later does not, and one
                        // 250 ms later does.
                        if (now - lastPublish > 200) {
                            lastPublish = now
                            publish(true)
                        }
                        return FileVisitResult.CONTINUE
                    }

                    // Unreadable entries are skipped instead of ending the walk.
                    override fun visitFileFailed(file: Path, exc: java.io.IOException) = FileVisitResult.CONTINUE
                })
            }
            // Skipped after cancellation, so a closed dialog's cleared dirScan is not filled
            // again.
            if (isActive()) publish(false)
        }
    }

    /**
     * A context without a Job counts as active.
     */
    private fun CoroutineScope.isActive(): Boolean = coroutineContext[Job]?.isActive != false

    // ─── 新建与重命名 ────────────────────────────────────────

    fun createFile(name: String) = create(name, folder = false)

    fun createFolder(name: String) = create(name, folder = true)

    private fun create(name: String, folder: Boolean) {
        val dir = _state.value.rawList?.currentDir ?: return
        closeOperation()
        viewModelScope.launch {
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    val target = dir.resolve(name)
                    // Both calls fail when the name already exists, which surfaces as
                    // fm_error_create_failed.
                    if (folder) Files.createDirectory(target) else Files.createFile(target)
                }
            }
            result.exceptionOrNull()?.let { emitError(R.string.fm_error_create_failed, it) }
            // The folder is listed again whether or not creation worked.
            load(dir)
        }
    }

    /** The problem with renaming [entry] to [name], or null when the name can be used. */
    fun validateRename(entry: FmEntry, name: String): String? = when {
        // Checks run in order: empty, bad characters, then a taken sibling name.
        name.isEmpty() -> context.getString(R.string.generic_cannot_empty)
        FmEntry.isInvalidName(name) -> context.getString(R.string.generic_input_invalid_character)
        // A case-only change such as "a.txt" to "A.TXT" is allowed even where the file system
        // reports the sibling as existing. NOFOLLOW_LINKS makes a dangling link count as taken.
        name != entry.name && Files.exists(entry.path.resolveSibling(name), LinkOption.NOFOLLOW_LINKS) &&
            !name.equals(entry.name, ignoreCase = true) -> context.getString(R.string.fm_name_conflict)
        else -> null
    }

    fun rename(entry: FmEntry, name: String) {
        closeOperation()
        // The dialog closes even when the name is unchanged, but no move is attempted.
        if (name == entry.name) return
        viewModelScope.launch {
            // move is called without options, so it fails if the target already exists.
            runCatching { withContext(Dispatchers.IO) { Files.move(entry.path, entry.path.resolveSibling(name)) } }
                .exceptionOrNull()?.let { emitError(R.string.fm_error_rename_failed, it) }
            refresh()
        }
    }

    // ─── 复制、剪切与粘贴 ─────────────────────────────────────

    fun copySelected() = toClipboard(PasteMode.COPY)

    fun cutSelected() = toClipboard(PasteMode.MOVE)

    private fun toClipboard(mode: PasteMode) {
        val paths = selectedPaths()
        if (paths.isEmpty()) return
        // The clipboard holds paths only, so sources changed or removed before pasting affect the
        // result; the selection is cleared.
        _state.update { it.copy(clipboard = FmClipboard(paths, mode), selected = emptySet(), multiSelect = false) }
        snackbar(context.getString(R.string.fm_count_selected, paths.size))
    }

    fun clearClipboard() = _state.update { it.copy(clipboard = null) }

    /** Pastes the clipboard into the current folder, asking first when names are taken. */
    fun paste() {
        val s = _state.value
        val clip = s.clipboard ?: return
        val dest = s.rawList?.currentDir ?: return
        // Names from the clipboard that already exist in the destination; these trigger the
        // conflict dialog.
        val taken = clip.paths.map { it.fileName.toString() }.filter { Files.exists(dest.resolve(it), LinkOption.NOFOLLOW_LINKS) }
        // A cut pasted back into its own folder changes nothing.
        if (clip.mode == PasteMode.MOVE && clip.paths.all { it.parent == dest }) {
            // Nothing is moved, and the clipboard is emptied as if the move had happened.
            clearClipboard()
            return
        }
        if (taken.isNotEmpty()) {
            // The paste waits for resolveConflict or dismissConflict.
            _state.update { it.copy(conflict = PasteConflict(clip, dest, taken)) }
        } else {
            runPaste(clip, dest, keepBoth = false)
        }
    }

    /** Answers the conflict dialog: keep both under free names, or overwrite. */
    fun resolveConflict(keepBoth: Boolean) {
        val conflict = _state.value.conflict ?: return
        // The dialog is cleared before the task starts, so it does not stay open during the paste.
        _state.update { it.copy(conflict = null) }
        runPaste(conflict.clipboard, conflict.destDir, keepBoth)
    }

    fun dismissConflict() = _state.update { it.copy(conflict = null) }

    private fun runPaste(clip: FmClipboard, dest: Path, keepBoth: Boolean) {
        val kind = if (clip.mode == PasteMode.MOVE) TaskKind.MOVE else TaskKind.COPY
        // The this inside the block is the task's IO scope, so FileOps can observe cancellation.
        runTask(kind, R.string.fm_error_paste_failed) {
            try {
                FileOps(this).paste(clip.paths, dest, clip.mode, keepBoth, onProgress = progressOf(kind), onBytes = bytesOf())
            } catch (e: IllegalArgumentException) {
                // This case gets its own message, and returning early keeps a move's clipboard.
                emitError(R.string.fm_error_paste_invalid, e)
                return@runTask
            }
            // After a successful move the sources are gone, so the clipboard is cleared; a copy
            // keeps it for repeated pastes.
            if (clip.mode == PasteMode.MOVE) clearClipboard()
        }
    }

    // ─── 删除与回收站 ────────────────────────────────────────

    /** Deletes the selection, or [FmOperation.DeleteConfirm]'s target, to the trash or for good. */
    fun deleteSelected(toTrash: Boolean) {
        // Paths are read before clearSelection empties the selection.
        val paths = selectedPaths()
        closeOperation()
        clearSelection()
        if (paths.isEmpty()) return
        runTask(TaskKind.DELETE, R.string.fm_error_delete_failed) {
            val ops = FileOps(this)
            // Items are handled in order; a failure stops the rest, and the items already done
            // stay done.
            paths.forEachIndexed { i, path ->
                if (toTrash) trash.moveToTrash(path) else ops.deleteRecursive(path)
                // progressOf builds the callback, which is then called at once with the count done
                // so far.
                progressOf(TaskKind.DELETE)(i + 1, paths.size, path.fileName.toString())
            }
        }
    }

    fun openTrash() {
        // Shows the loading state before the list arrives.
        _state.update { it.copy(trash = it.trash.copy(loading = true)) }
        viewModelScope.launch { loadTrash() }
    }

    fun closeTrash() {
        // Resets all trash UI state and lists the folder again, since a restore may have added
        // files to it.
        _state.update { it.copy(trash = TrashUiState()) }
        refresh()
    }

    private suspend fun loadTrash() {
        // A load failure reports the error and shows an empty trash.
        val items = runCatching { trash.list() }.getOrElse {
            emitError(R.string.fm_error_trash_load_failed, it)
            emptyList()
        }
        _state.update { it.copy(trash = it.trash.copy(loading = false, items = items)) }
    }

    fun showTrashOperation(operation: FmTrashOperation) = _state.update { it.copy(trash = it.trash.copy(operation = operation)) }

    fun closeTrashOperation() = showTrashOperation(FmTrashOperation.None)

    fun restoreTrash(items: List<TrashItem>) = trashTask(TaskKind.TRASH_RESTORE, R.string.fm_error_restore_failed, items) { trash.restore(it) }

    fun purgeTrash(items: List<TrashItem>) = trashTask(TaskKind.TRASH_PURGE, R.string.fm_error_purge_failed, items) { trash.purge(it) }

    fun clearTrash() {
        closeTrashOperation()
        // The trash is loaded again inside the task, so the cleared list appears before the
        // progress dialog closes.
        runTask(TaskKind.TRASH_CLEAR, R.string.fm_error_clear_failed) {
            trash.clear()
            loadTrash()
        }
    }

    /**
     * Closes any trash dialog first, then runs the action on each item in order with progress
     * after each one.
     */
    private fun trashTask(kind: TaskKind, @StringRes errorRes: Int, items: List<TrashItem>, action: suspend (TrashItem) -> Unit) {
        closeTrashOperation()
        runTask(kind, errorRes) {
            try {
                items.forEachIndexed { i, item ->
                    action(item)
                    progressOf(kind)(i + 1, items.size, item.name)
                }
            } finally {
                // NonCancellable lets the reload finish after a cancel or failure, so the list
                // matches what was actually restored or purged.
                withContext(kotlinx.coroutines.NonCancellable) { loadTrash() }
            }
        }
    }

    // ─── 压缩与解压 ──────────────────────────────────────────

    /** Opens the compress dialog for the selection, or for [entry] when given. */
    fun requestCompress(entry: FmEntry? = null) {
        // An explicit entry takes priority over the selection.
        val sources = entry?.let { listOf(it.path) } ?: selectedPaths()
        if (sources.isEmpty()) return
        // One source gives its name without the last extension: "world.tar.gz" gives "world.tar",
        // and ".minecraft" is kept whole because the part before the dot is empty. Several sources
        // take the current folder's name, or "archive" when it has none.
        val name = if (sources.size == 1) sources[0].fileName.toString().substringBeforeLast('.').ifEmpty { sources[0].fileName.toString() }
        else _state.value.rawList?.currentDir?.fileName?.toString() ?: "archive"
        // The compress dialog replaces any open operation dialog.
        _state.update { it.copy(compress = CompressRequest(sources, name), operation = FmOperation.None) }
    }

    fun dismissCompress() = _state.update { it.copy(compress = null) }

    /**
     * Compresses the request's sources to "[name].ext" in the current folder, or, given a
     * [treeUri], copies the archive into that storage-access tree.
     */
    fun compress(name: String, options: Compressor.Options, treeUri: Uri? = null) {
        val request = _state.value.compress ?: return
        val dir = _state.value.rawList?.currentDir ?: return
        // The dialog and the selection are cleared before the task starts.
        _state.update { it.copy(compress = null, selected = emptySet(), multiSelect = false) }
        runTask(TaskKind.COMPRESS, R.string.fm_error_compress_failed) {
            val fileName = "$name.${options.method.extension}"
            if (treeUri == null) {
                // A taken name is swapped for one from FileOps.nextFreeName, so an existing
                // archive is never overwritten.
                val output = if (Files.exists(dir.resolve(fileName))) FileOps.nextFreeName(dir, fileName) else dir.resolve(fileName)
                Compressor.compress(request.sources, output, options, progressOf(TaskKind.COMPRESS), bytesOf())
            } else {
                // For a storage-access tree, the archive is built in the cache first and then
                // copied into the tree.
                val temp = context.cacheDir.toPath().resolve("fm_compress")
                Files.createDirectories(temp)
                val output = temp.resolve(fileName)
                try {
                    Compressor.compress(request.sources, output, options, progressOf(TaskKind.COMPRESS), bytesOf())
                    ExtractController(context, this).copyTreeToSaf(treeUri, output, keepBoth = true, overwrite = false)
                } finally {
                    // NonCancellable lets the temporary archive be deleted even after a cancel.
                    withContext(kotlinx.coroutines.NonCancellable) { Files.deleteIfExists(output) }
                }
            }
        }
    }

    /** Opens the extract dialog for [entry], or says it is no archive. */
    fun requestExtract(entry: FmEntry) {
        // Only names with a known archive type can open the dialog.
        if (Extractor.typeOf(entry.name) == null) {
            emitError(R.string.fm_error_not_archive, entry.name)
            return
        }
        _state.update { it.copy(extract = ExtractRequest(entry.path), operation = FmOperation.None) }
    }

    fun dismissExtract() = _state.update { it.copy(extract = null) }

    /**
     * Extracts the requested archive next to it, or into the storage-access tree [treeUri]. A
     * missing or wrong password opens the password dialog; [password] answers it.
     */
    fun extract(putIntoFolder: Boolean, treeUri: Uri? = null, password: String? = null) {
        val request = _state.value.extract ?: return
        // When no new tree is given, the tree from the earlier attempt is kept, so a password
        // retry extracts to the same place.
        val updated = request.copy(putIntoFolder = putIntoFolder, treeUri = treeUri ?: request.treeUri)
        _state.update { it.copy(extract = null) }
        runTask(TaskKind.EXTRACT, R.string.fm_error_extract_failed) {
            // Without a tree, files go into the archive's own folder.
            val target = updated.treeUri?.let { OutputTarget.Saf(it) } ?: OutputTarget.Local(updated.archive.parent)
            try {
                ExtractController(context, this).extract(
                    updated.archive, target, ExtractOptions(password), updated.putIntoFolder, keepBoth = true,
                    onProgress = progressOf(TaskKind.EXTRACT), onBytes = bytesOf(),
                )
            } catch (e: ExtractPasswordException) {
                // passwordGiven separates a wrong password, which shows an error, from a missing
                // one. The request comes back with askPassword set so the dialog reopens, and
                // since the exception is caught, runTask reports no failure.
                val error = if (e.passwordGiven) context.getString(R.string.fm_extract_password_wrong) else null
                _state.update { it.copy(extract = updated.copy(askPassword = true, passwordError = error)) }
            }
        }
    }

    // ─── 文本编辑器 ──────────────────────────────────────────

    /**
     * Loads [path] into the editor; files over [EDITOR_MAX_BYTES] are refused. Unsaved edits of
     * the same file are kept, e.g. when the screen is built again after a rotation.
     */
    fun editorOpen(path: Path) {
        val current = _state.value.editor
        // Same file, not closed, and still loading or holding edits: the current state is kept and
        // nothing is read again.
        if (current != null && current.path == path && !current.closed && (current.loading || current.dirty)) return
        // A fresh EditorUiState drops any earlier file's text, error and flags.
        _state.update { it.copy(editor = EditorUiState(path)) }
        viewModelScope.launch {
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    // The size is checked before reading, so a 3 MiB file is refused without
                    // loading it; readString decodes UTF-8 and fails on bytes that are not valid
                    // UTF-8.
                    if (Files.size(path) > EDITOR_MAX_BYTES) null else Files.readString(path)
                }
            }
            _state.update { s ->
                val editor = s.editor?.takeIf { it.path == path } ?: return@update s
                // On success, null text means the file was over the limit.
                val text = result.getOrNull()
                s.copy(
                    editor = when {
                        result.isFailure -> editor.copy(loading = false, error = context.getString(R.string.fm_editor_open_failed))
                        text == null -> editor.copy(loading = false, error = context.getString(R.string.fm_editor_file_too_large))
                        else -> editor.copy(loading = false, text = text, original = text)
                    }
                )
            }
        }
    }

    fun editorUpdate(text: String) = _state.update { s -> s.copy(editor = s.editor?.copy(text = text)) }

    fun editorHasDirty(): Boolean = _state.value.editor?.dirty == true

    fun editorRequestExitConfirm() = _state.update { s -> s.copy(editor = s.editor?.copy(confirmExit = true)) }

    fun editorDismissExitConfirm() = _state.update { s -> s.copy(editor = s.editor?.copy(confirmExit = false)) }

    /** Writes the editor's text; with [close] the editor is marked closed after a good save. */
    fun editorSave(close: Boolean = false) {
        val editor = _state.value.editor ?: return
        // The text is taken before writing, so only that snapshot is saved.
        val text = editor.text
        viewModelScope.launch {
            val result = runCatching { withContext(Dispatchers.IO) { Files.writeString(editor.path, text) } }
            if (result.isFailure) {
                // On failure, confirmExit and closed stay as they were, so the editor remains
                // open.
                emitError(R.string.fm_editor_save_failed, result.exceptionOrNull()!!)
                return@launch
            }
            // original becomes the saved snapshot rather than the latest text, so edits typed
            // during the write still differ from original.
            _state.update { s ->
                s.copy(editor = s.editor?.copy(original = text, confirmExit = false, closed = close || s.editor.closed))
            }
            snackbar(context.getString(R.string.generic_saved))
        }
    }

    fun editorClose() {
        // Drops the editor state and lists the folder again, since a save may have changed sizes
        // and dates.
        _state.update { it.copy(editor = null) }
        refresh()
    }

    // ─── 任务 ──────────────────────────────────────────────

    fun cancelCurrentTask() {
        // Cancelling runs the task's finally blocks, which clear the progress and list the folder
        // again.
        currentTask?.cancel()
    }

    /**
     * Runs one task at a time with a progress dialog; a failure is reported under [errorRes] and
     * the current folder is listed again afterwards.
     */
    private fun runTask(kind: TaskKind, @StringRes errorRes: Int, block: suspend CoroutineScope.() -> Unit) {
        // While a task is active, a new one is refused with a snackbar and is not queued.
        if (currentTask?.isActive == true) {
            snackbar(context.getString(R.string.fm_task_busy))
            return
        }
        // Progress is set before launch so the dialog appears at once.
        _taskProgress.value = TaskProgress(kind)
        currentTask = viewModelScope.launch {
            try {
                // The block runs with the IO scope as its receiver.
                withContext(Dispatchers.IO) { block() }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a user cancel is not reported as an error.
                throw e
            } catch (t: Throwable) {
                FmLog.warn(TAG, "Task $kind failed", t)
                emitError(errorRes, t)
            } finally {
                // Runs after success, failure or cancel, so the dialog always closes and the
                // listing matches the disk.
                _taskProgress.value = null
                refresh()
            }
        }
    }

    /**
     * The returned callback keeps the byte fields and creates a TaskProgress for kind if none is
     * showing.
     */
    private fun progressOf(kind: TaskKind): (Int, Int, String) -> Unit = { completed, total, name ->
        _taskProgress.update { (it ?: TaskProgress(kind)).copy(completed = completed, total = total, currentName = name) }
    }

    /**
     * Byte updates are ignored while no progress is showing.
     */
    private fun bytesOf(): (Long, Long) -> Unit = { done, total ->
        _taskProgress.update { it?.copy(bytesDone = done, bytesTotal = total) }
    }

    // ─── 消息 ──────────────────────────────────────────────

    fun consumeSnackbar() = _state.update { it.copy(snackbar = null) }

    /**
     * A new message replaces any unconsumed one.
     */
    private fun snackbar(text: String, long: Boolean = false) = _state.update { it.copy(snackbar = FmSnackbar(text, long)) }

    private fun emitError(@StringRes titleRes: Int, detail: Any) {
        // Access-denied and not-found exceptions get localized text; other throwables use their
        // message or class name, and anything else uses toString.
        val reason = when (detail) {
            is AccessDeniedException -> context.getString(R.string.fm_error_access_denied)
            is NoSuchFileException, is FileNotFoundException -> context.getString(R.string.fm_error_file_not_found)
            is Throwable -> detail.message ?: detail.javaClass.simpleName
            else -> detail.toString()
        }
        // The dialog text is the title, a line break, then the reason.
        errors.trySend("${context.getString(titleRes)}\n$reason")
    }

    companion object {
        private const val TAG = "FileManager"
        private const val KEY_CURRENT_DIR = "fm_current_dir"
        /**
         * 2 MiB, i.e. 2,097,152 bytes.
         */
        private const val EDITOR_MAX_BYTES = 2L * 1024 * 1024
    }
}
