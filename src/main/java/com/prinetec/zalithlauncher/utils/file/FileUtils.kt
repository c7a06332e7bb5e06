package com.prinetec.zalithlauncher.utils.file

import org.apache.commons.codec.digest.DigestUtils
import java.io.File
import java.io.IOException
import java.util.Locale

private val SIZE_UNITS = arrayOf("B", "KB", "MB", "GB", "TB", "PB")

/**
 * Formats a byte count in the largest unit that keeps it at 1 or more, as in "512 B" or "1.50 MB".
 */
fun formatFileSize(bytes: Long): String {
    if (bytes < 1024) return "${bytes.coerceAtLeast(0)} B"
    var size = bytes.toDouble()
    var unit = 0
    while (size >= 1024 && unit < SIZE_UNITS.lastIndex) {
        size /= 1024
        unit++
    }
    return String.format(Locale.getDefault(), "%.2f %s", size, SIZE_UNITS[unit])
}

@JvmName("formatFileSizeOf")
fun Long.formatFileSize(): String = formatFileSize(this)

/**
 * Creates the parent folder of [file] if it is missing and returns [file].
 * @throws IOException if the folder cannot be created
 */
fun ensureParentDirectory(file: File): File {
    val parent = file.absoluteFile.parentFile ?: return file
    if (!parent.isDirectory && !parent.mkdirs()) {
        throw IOException("Unable to create directory: ${parent.absolutePath}")
    }
    return file
}

@JvmName("ensureParentDirectoryOf")
fun File.ensureParentDirectory(): File = ensureParentDirectory(this)

/**
 * The SHA-1 of the file's content as lowercase hex.
 */
fun File.calculateFileSha1(): String = inputStream().use { DigestUtils.sha1Hex(it) }
