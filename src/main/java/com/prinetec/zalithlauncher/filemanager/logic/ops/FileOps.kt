package com.prinetec.zalithlauncher.filemanager.logic.ops

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes

/**
 * 复制、移动、删除与统计大小等文件操作；所有操作都在 [Dispatchers.IO] 上执行，
 * 默认以 [scope] 的 Job 判断是否已取消。
 */
class FileOps(val scope: CoroutineScope) {
    private val job: Job get() = scope.coroutineContext.job

    /**
     * Copies one regular file in 64 KiB chunks, calling [checkCancel] before each chunk and
     * [onBytes] with the size of each chunk written. A cancelled or failed copy deletes the
     * partial target.
     */
    fun copyFileWithProgress(
        source: Path,
        target: Path,
        checkCancel: () -> Unit = CancelCheck(job),
        onBytes: (Long) -> Unit = {},
    ) {
        try {
            Files.newInputStream(source).use { input ->
                Files.newOutputStream(target).use { output ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    while (true) {
                        checkCancel()
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        onBytes(read.toLong())
                    }
                }
            }
        } catch (t: Throwable) {
            runCatching { Files.deleteIfExists(target) }
            throw t
        }
        runCatching { Files.setLastModifiedTime(target, Files.getLastModifiedTime(source)) }
    }

    /**
     * Copies a file or a directory tree from [source] to [target], merging into an existing
     * directory.
     */
    suspend fun copyTree(
        source: Path,
        target: Path,
        checkCancel: () -> Unit = CancelCheck(job),
        onBytes: (Long) -> Unit = {},
        applyPermissions: Boolean = true,
    ) = withContext(Dispatchers.IO) {
        copyTreeBlock(source, this@FileOps, target, checkCancel, onBytes, applyPermissions)
    }

    /**
     * Deletes [path] and everything under it. Symlinks are deleted, never followed. A missing path
     * is not an error.
     */
    suspend fun deleteRecursive(
        path: Path,
        checkCancel: () -> Unit = CancelCheck(job),
    ) = withContext(Dispatchers.IO) {
        if (!Files.exists(path, LinkOption.NOFOLLOW_LINKS)) return@withContext
        Files.walkFileTree(path, object : SimpleFileVisitor<Path>() {
            override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
                checkCancel()
                Files.delete(file)
                return FileVisitResult.CONTINUE
            }

            override fun postVisitDirectory(dir: Path, exc: IOException?): FileVisitResult {
                if (exc != null) throw exc
                checkCancel()
                Files.delete(dir)
                return FileVisitResult.CONTINUE
            }
        })
    }

    /** Moves [source] to [target] in one step; fails when they sit on different file stores. */
    suspend fun moveTree(source: Path, target: Path): Path = withContext(Dispatchers.IO) {
        moveTreeBlock(source, target)
    }

    /** Total size in bytes of the regular files under [path]. */
    suspend fun sizeOf(path: Path): Long = withContext(Dispatchers.IO) { sizeOfBlock(path) }

    /** Writes [source] over [existing]: a file replaces it, a directory merges into it. */
    suspend fun overwriteOrMerge(
        source: Path,
        existing: Path,
        mode: PasteMode,
        checkCancel: () -> Unit = CancelCheck(job),
        onBytes: (Long) -> Unit = {},
    ) = withContext(Dispatchers.IO) {
        overwriteOrMergeBlock(source, existing, mode, this@FileOps, checkCancel, onBytes)
    }

    /**
     * Pastes [sources] into [destDir]. A name that is already taken is either overwritten (files
     * replaced, folders merged) or, with [keepBoth], given a free name such as "a (1).txt".
     * [onProgress] gets (completed, total, name) after each source, [onBytes] the bytes copied so
     * far against the total. Returns the paths written.
     */
    suspend fun paste(
        sources: List<Path>,
        destDir: Path,
        mode: PasteMode,
        keepBoth: Boolean,
        onProgress: (Int, Int, String) -> Unit = { _, _, _ -> },
        onBytes: (Long, Long) -> Unit = { _, _ -> },
    ): List<Path> = withContext(Dispatchers.IO) {
        for (src in sources) {
            // A folder pasted into itself would copy forever.
            if (Files.isDirectory(src, LinkOption.NOFOLLOW_LINKS) && destDir.toAbsolutePath().normalize()
                    .startsWith(src.toAbsolutePath().normalize())) {
                throw IllegalArgumentException("Cannot paste $src into itself")
            }
        }
        val bytesTotal = sources.sumOf { sizeOfBlock(it) }
        var bytesDone = 0L
        val countBytes: (Long) -> Unit = { n ->
            bytesDone += n
            onBytes(bytesDone, bytesTotal)
        }
        val written = ArrayList<Path>()
        sources.forEachIndexed { index, src ->
            ensureActive()
            val name = src.fileName.toString()
            var target = destDir.resolve(name)
            val taken = Files.exists(target, LinkOption.NOFOLLOW_LINKS)
            when {
                taken && keepBoth -> target = nextFreeName(destDir, name)
                // Pasting a file over itself changes nothing.
                taken && Files.isSameFile(src, target) -> {
                    written.add(target)
                    onProgress(index + 1, sources.size, name)
                    return@forEachIndexed
                }
                taken -> {
                    overwriteOrMerge(src, target, mode, onBytes = countBytes)
                    written.add(target)
                    onProgress(index + 1, sources.size, name)
                    return@forEachIndexed
                }
            }
            if (mode == PasteMode.MOVE) {
                // A move on the same file store is a rename; otherwise it is copied, then deleted.
                val moved = runCatching { moveTree(src, target) }.isSuccess
                if (!moved) {
                    copyTree(src, target, onBytes = countBytes)
                    deleteRecursive(src)
                }
            } else {
                copyTree(src, target, onBytes = countBytes)
            }
            written.add(target)
            onProgress(index + 1, sources.size, name)
        }
        written
    }

    companion object {
        private const val BUFFER_SIZE = 64 * 1024

        /**
         * The first of "name (1).ext", "name (2).ext", ... that does not exist in [dir].
         */
        fun nextFreeName(dir: Path, name: String): Path {
            var n = 1
            while (true) {
                val candidate = dir.resolve(keepBothName(name, n))
                if (!Files.exists(candidate, LinkOption.NOFOLLOW_LINKS)) return candidate
                n++
            }
        }

        /** "world.zip" with 2 gives "world (2).zip"; a name without extension gets the suffix at its end. */
        fun keepBothName(name: String, n: Int): String {
            val dot = name.lastIndexOf('.')
            return if (dot > 0) "${name.substring(0, dot)} ($n)${name.substring(dot)}" else "$name ($n)"
        }
    }
}

/**
 * Throws CancellationException once [job] is no longer active.
 */
internal fun checkCancel(job: Job) {
    job.ensureActive()
}
