package com.prinetec.zalithlauncher.game.version.saves

import java.io.File
import java.io.IOException
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Unpacks a save archive into `destDir/<archive name without extension>`. The world's root is
 * the folder that holds level.dat, so an archive with the world inside a folder and one with it
 * at the top both give the same result. Entries that would land outside the folder are refused.
 */
suspend fun unpackSaveZip(zip: File, destDir: File) = withContext(Dispatchers.IO) {
    val target = File(destDir, zip.nameWithoutExtension)
    val root = target.canonicalFile
    ZipFile(zip).use { archive ->
        val entries = archive.entries().toList()
        val prefix = entries
            .map { it.name.replace('\\', '/') }
            .filter { it == "level.dat" || it.endsWith("/level.dat") }
            .minByOrNull { it.length }
            ?.removeSuffix("level.dat")
            ?: ""
        entries.forEach { entry ->
            val name = entry.name.replace('\\', '/')
            if (!name.startsWith(prefix)) return@forEach
            val relative = name.removePrefix(prefix)
            if (relative.isEmpty()) return@forEach
            val out = File(root, relative).canonicalFile
            if (!out.path.startsWith(root.path + File.separator)) {
                throw IOException("The save entry leaves its folder: ${entry.name}")
            }
            if (entry.isDirectory) {
                out.mkdirs()
            } else {
                out.parentFile?.mkdirs()
                archive.getInputStream(entry).use { input -> out.outputStream().use { input.copyTo(it) } }
            }
        }
    }
    target.mkdirs()
}
