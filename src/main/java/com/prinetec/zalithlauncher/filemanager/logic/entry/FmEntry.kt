package com.prinetec.zalithlauncher.filemanager.logic.entry

import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes

/**
 * 文件列表中的一项。
 *
 * @param size bytes for a file; 0 for a folder
 * @param lastModified milliseconds since the epoch
 */
data class FmEntry(
    val path: Path,
    val name: String,
    val isDirectory: Boolean,
    val size: Long,
    val lastModified: Long,
    val isHidden: Boolean,
) {
    companion object {
        private val RESERVED_CHARS = "/\\:*?\"<>|\u0000"

        /**
         * Whether [name] cannot be used as a file name: "." and "..", and names with a path
         * separator or a character that shared storage (FAT) refuses.
         */
        fun isInvalidName(name: String): Boolean =
            name == "." || name == ".." || name.any { it in RESERVED_CHARS || it.code < 0x20 }

        /** Reads [path]'s attributes without following a symlink; null when it cannot be read. */
        fun of(path: Path): FmEntry? {
            val attrs = runCatching {
                Files.readAttributes(path, BasicFileAttributes::class.java, LinkOption.NOFOLLOW_LINKS)
            }.getOrNull() ?: return null
            // A link to a folder is listed as a folder so it can be opened.
            val isDirectory = attrs.isDirectory || (attrs.isSymbolicLink && Files.isDirectory(path))
            val name = path.fileName?.toString() ?: path.toString()
            return FmEntry(
                path = path,
                name = name,
                isDirectory = isDirectory,
                size = if (isDirectory) 0L else attrs.size(),
                lastModified = attrs.lastModifiedTime().toMillis(),
                isHidden = name.startsWith("."),
            )
        }
    }
}
