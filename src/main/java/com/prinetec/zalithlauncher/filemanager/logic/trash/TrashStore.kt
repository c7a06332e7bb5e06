package com.prinetec.zalithlauncher.filemanager.logic.trash

import com.prinetec.zalithlauncher.filemanager.logic.ops.FileOps
import com.prinetec.zalithlauncher.filemanager.os.FmLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import java.io.IOException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.Paths
import java.util.UUID

/**
 * 回收站：被删除的项目移入 [root]/files/<id>/ 下，其来源记录写入 [root]/info/<id>.json。
 */
class TrashStore(private val root: Path) {
    private val filesDir: Path get() = root.resolve("files")
    private val infoDir: Path get() = root.resolve("info")
    private val json = Json { ignoreUnknownKeys = true }

    /** Moves [path] into the trash and returns its record. */
    suspend fun moveToTrash(path: Path): TrashItem = withContext(Dispatchers.IO) {
        coroutineScope {
            val ops = FileOps(this)
            val name = path.fileName?.toString() ?: throw IOException("Cannot trash $path")
            val id = "${System.currentTimeMillis()}-${UUID.randomUUID().toString().take(8)}"
            val item = TrashItem(
                id = id,
                name = name,
                originalPath = path.toAbsolutePath().toString(),
                deletedAt = System.currentTimeMillis(),
                size = ops.sizeOf(path),
                isDirectory = Files.isDirectory(path, LinkOption.NOFOLLOW_LINKS),
            )
            val holder = Files.createDirectories(filesDir.resolve(id))
            Files.createDirectories(infoDir)
            // The record is written first, so a payload is never left without one.
            Files.writeString(infoDir.resolve("$id.json"), json.encodeToString(TrashItem.serializer(), item))
            try {
                move(ops, path, holder.resolve(name))
            } catch (t: Throwable) {
                runCatching { Files.deleteIfExists(infoDir.resolve("$id.json")) }
                runCatching { ops.deleteRecursive(holder) }
                throw t
            }
            item
        }
    }

    /**
     * Every item, newest first. A payload whose record is lost is listed as corrupted; a record
     * whose payload is gone is dropped.
     */
    suspend fun list(): List<TrashItem> = withContext(Dispatchers.IO) {
        if (!Files.isDirectory(filesDir)) return@withContext emptyList()
        val holders = Files.newDirectoryStream(filesDir).use { it.toList() }
        val items = holders.mapNotNull { holder ->
            val id = holder.fileName.toString()
            val payload = Files.newDirectoryStream(holder).use { it.firstOrNull() }
            val info = infoDir.resolve("$id.json")
            val record = runCatching { json.decodeFromString(TrashItem.serializer(), Files.readString(info)) }.getOrNull()
            when {
                payload == null -> {
                    runCatching { Files.deleteIfExists(info); Files.deleteIfExists(holder) }
                    null
                }
                record != null -> record
                else -> TrashItem(
                    id = id,
                    name = payload.fileName.toString(),
                    originalPath = "",
                    deletedAt = runCatching { Files.getLastModifiedTime(holder).toMillis() }.getOrDefault(0L),
                    size = 0L,
                    isDirectory = Files.isDirectory(payload, LinkOption.NOFOLLOW_LINKS),
                    corrupted = true,
                )
            }
        }
        items.sortedByDescending { it.deletedAt }
    }

    /**
     * Moves [item] back to where it was deleted from, creating missing parent folders. When the
     * name is taken there, the item is restored beside it under a free name. Returns the restored
     * path.
     */
    suspend fun restore(item: TrashItem): Path = withContext(Dispatchers.IO) {
        coroutineScope {
            if (item.corrupted || item.originalPath.isEmpty()) throw IOException("Trash item ${item.id} has no source path")
            val ops = FileOps(this)
            val payload = payloadOf(item)
            var target = Paths.get(item.originalPath)
            val parent = target.parent ?: throw IOException("Invalid source path ${item.originalPath}")
            Files.createDirectories(parent)
            if (Files.exists(target, LinkOption.NOFOLLOW_LINKS)) {
                target = FileOps.nextFreeName(parent, target.fileName.toString())
            }
            move(ops, payload, target)
            remove(ops, item)
            target
        }
    }

    /** Deletes [item] for good. */
    suspend fun purge(item: TrashItem) = withContext(Dispatchers.IO) {
        coroutineScope { remove(FileOps(this), item) }
    }

    /** Deletes every item for good. */
    suspend fun clear() = withContext(Dispatchers.IO) {
        coroutineScope {
            val ops = FileOps(this)
            ops.deleteRecursive(filesDir)
            ops.deleteRecursive(infoDir)
        }
    }

    private fun payloadOf(item: TrashItem): Path {
        val holder = filesDir.resolve(item.id)
        val named = holder.resolve(item.name)
        if (Files.exists(named, LinkOption.NOFOLLOW_LINKS)) return named
        return Files.newDirectoryStream(holder).use { it.firstOrNull() }
            ?: throw IOException("Trash item ${item.id} is empty")
    }

    private suspend fun remove(ops: FileOps, item: TrashItem) {
        ops.deleteRecursive(filesDir.resolve(item.id))
        Files.deleteIfExists(infoDir.resolve("${item.id}.json"))
    }

    /** A rename when possible; across file stores a copy followed by a delete. */
    private suspend fun move(ops: FileOps, source: Path, target: Path) {
        try {
            ops.moveTree(source, target)
        } catch (e: IOException) {
            FmLog.info(TAG, "Move by copy: $source -> $target (${e.javaClass.simpleName})")
            ops.copyTree(source, target)
            ops.deleteRecursive(source)
        }
    }

    private companion object {
        const val TAG = "FmTrash"
    }
}
