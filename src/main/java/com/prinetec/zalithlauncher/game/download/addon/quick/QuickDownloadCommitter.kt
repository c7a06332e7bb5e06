/*
 * Copies install payloads into their destinations as a single all-or-nothing step. commit rejects
 * payloads or expanded files that share a canonical path, flattens directory payloads into
 * per-file copy actions plus directories to create, and backs up every existing target into
 * backupDir before writing anything. Only then does it create directories and replace each file
 * through a temporary sibling. Any failure, including cancellation, triggers rollback, which
 * restores backups or deletes new files in reverse order, removes the directories it created and
 * sets recoveryRequired if any restore fails.
 */
package com.prinetec.zalithlauncher.game.download.addon.quick

import com.prinetec.zalithlauncher.utils.file.ensureParentDirectory
import com.prinetec.zalithlauncher.utils.logging.Logger

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

import org.apache.commons.io.FileUtils

/**
 * The default restoreBackup refuses to overwrite, so rollback deletes the destination before
 * calling it.
 */
internal class QuickDownloadCommitter(
    private val backupDir: File,
    private val operationId: String = UUID.randomUUID().toString(),
    private val restoreBackup: (File, File) -> Unit = { backup, destination ->
        backup.copyTo(destination, overwrite = false)
    }
) {
    // Volatile because rollback sets it on an IO thread while callers may read it elsewhere;
    // nothing here resets it to false.
    @Volatile
    var recoveryRequired = false
        private set

    suspend fun commit(payloads: List<QuickInstallPayload>) {
        // touched and createdDirectories live outside withContext so the catch block can roll back
        // whatever was reached before the failure.
        val touched = mutableListOf<CopyAction>()
        val createdDirectories = mutableListOf<File>()
        try {
            withContext(Dispatchers.IO) {
                val destinations = HashSet<String>()
                payloads.forEach { payload ->
                    val key = payload.destination.canonicalPath
                    // Canonical paths make aliases collide, for example "mods/../a.jar" and
                    // "a.jar".
                    if (!destinations.add(key)) throw IOException("Multiple install payloads target the same path: $key")
                }
                val actions = ArrayList<CopyAction>()
                val requiredDirectories = LinkedHashSet<File>()
                payloads.forEach { flatten(it, actions, requiredDirectories) }
                val targetFiles = HashSet<String>()
                // This catches overlaps only visible after expansion, such as a directory payload
                // containing x.jar next to a file payload aimed at the same x.jar.
                actions.forEach { action ->
                    if (!targetFiles.add(action.destination.canonicalPath)) {
                        throw IOException("Multiple files target ${action.destination.path}")
                    }
                }

                // All backups are taken before any target is written, so a failure in this loop
                // leaves every destination untouched. Backups are named by action index, so action
                // 3 becomes "3.file".
                actions.forEachIndexed { index, action ->
                    coroutineContext.ensureActive()
                    val destination = action.destination
                    if (destination.exists() && !destination.isFile) {
                        throw IOException("Install target is not a file: ${destination.path}")
                    }
                    if (destination.isFile) {
                        val backup = ensureParentDirectory(File(backupDir, "$index.file"))
                        // Make sure the source is readable before backing up the existing target
                        FileInputStream(action.source).close()
                        destination.copyTo(backup, overwrite = false)
                        // The copy carrying the backup replaces the list entry, so the actions
                        // later added to touched tell rollback to restore rather than delete.
                        actions[index] = action.copy(backup = backup)
                    }
                }

                // Insertion order puts each payload root before its subdirectories.
                requiredDirectories.forEach { directory ->
                    coroutineContext.ensureActive()
                    ensureDirectory(directory, createdDirectories)
                }
                actions.forEach { action ->
                    coroutineContext.ensureActive()
                    // File payloads have no entry in requiredDirectories, so their parent is
                    // ensured here.
                    ensureDirectory(action.destination.parentFile, createdDirectories)
                    // Recorded before replaceFile so a half-written target is still rolled back.
                    touched.add(action)
                    replaceFile(action)
                }
            }
        } catch (error: Throwable) {
            // NonCancellable lets rollback finish even when the error is a CancellationException;
            // the original error is then rethrown with rollback failures attached as suppressed.
            withContext(NonCancellable + Dispatchers.IO) { rollback(touched, createdDirectories, error) }
            throw error
        }
    }

    // Expands one payload: a file becomes one action, a directory becomes its destination root
    // plus every nested directory and file mapped by relative path.
    private fun flatten(
        payload: QuickInstallPayload,
        actions: MutableList<CopyAction>,
        directories: MutableSet<File>
    ) {
        val source = payload.source
        val destination = payload.destination
        when {
            source.isFile -> actions.add(CopyAction(source, destination, null))
            source.isDirectory -> {
                directories.add(destination)
                source.walkTopDown().forEach { sourceEntry ->
                if (sourceEntry == source) return@forEach
                val relative = sourceEntry.relativeTo(source)
                val destinationEntry = File(destination, relative.path)
                when {
                    sourceEntry.isDirectory -> directories.add(destinationEntry)
                    sourceEntry.isFile -> actions.add(CopyAction(sourceEntry, destinationEntry, null))
                    else -> throw IOException("Unsupported save entry: ${sourceEntry.path}")
                }
            }
            }
            else -> throw IOException("Install payload does not exist: ${source.path}")
        }
    }

    // Creates missing ancestors first, so a missing a/b/c records a, a/b, then a/b/c, and
    // reverse-order rollback removes c first. A failed mkdir is tolerated if the directory exists
    // afterwards.
    private fun ensureDirectory(directory: File?, created: MutableList<File>) {
        if (directory == null || directory.isDirectory) return
        if (directory.exists()) throw IOException("Install parent is not a directory: ${directory.path}")
        ensureDirectory(directory.parentFile, created)
        if (!directory.mkdir() && !directory.isDirectory) throw IOException("Unable to create install directory: ${directory.path}")
        created.add(directory)
    }

    private fun replaceFile(action: CopyAction) {
        val destination = action.destination
        // The hidden name includes operationId, for example ".mod.jar.<id>.tmp", so only a temp
        // file from this committer is cleared.
        val temporary = File(destination.parentFile, ".${destination.name}.$operationId.tmp")
        if (temporary.exists() && !temporary.delete()) throw IOException("Unable to clear temporary install file: ${temporary.path}")
        try {
            // The full copy exists before the destination is deleted, so a failed source read
            // leaves the old target in place.
            action.source.copyTo(temporary, overwrite = false)
            if (destination.exists() && !destination.delete()) {
                throw IOException("Unable to replace install target: ${destination.path}")
            }
            if (!temporary.renameTo(destination)) {
                action.source.copyTo(destination, overwrite = true)
            }
        } finally {
            // Only leftovers are removed here, since a successful rename has already moved the
            // temporary file away.
            FileUtils.deleteQuietly(temporary)
        }
    }

    private fun rollback(
        touched: List<CopyAction>,
        createdDirectories: List<File>,
        original: Throwable
    ) {
        // Each action gets its own try, so one failed restore does not stop the rest.
        touched.asReversed().forEach { action ->
            try {
                val backup = action.backup
                if (backup != null) {
                    if (action.destination.exists() && !action.destination.delete()) {
                        throw IOException("Unable to remove partial target: ${action.destination.path}")
                    }
                    restoreBackup(backup, action.destination)
                } else if (!FileUtils.deleteQuietly(action.destination)) {
                    throw IOException("Unable to remove new install target: ${action.destination.path}")
                }
            } catch (rollbackError: Throwable) {
                recoveryRequired = true
                Logger.error("QuickDownloadTask", "Failed to roll back ${action.destination.path}", rollbackError)
                original.addSuppressed(rollbackError)
            }
        }
        // A directory that still holds files cannot be deleted; a warning is logged only when it
        // is empty yet still could not be removed.
        createdDirectories.asReversed().forEach { directory ->
            if (!directory.delete() && directory.isDirectory) {
                val remains = directory.listFiles()
                if (remains != null && remains.isEmpty()) {
                    Logger.warning(
                        "QuickDownloadTask",
                        "Unable to remove empty install directory: ${directory.path}"
                    )
                }
            }
        }
    }
}
