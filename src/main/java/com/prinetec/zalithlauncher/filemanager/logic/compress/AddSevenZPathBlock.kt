package com.prinetec.zalithlauncher.filemanager.logic.compress

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile

private suspend fun Compressor.addSevenZPathBlock(
    attrs: BasicFileAttributes,
    entryRoot: String,
    sevenZ: SevenZOutputFile,
    source: Path,
    ctx: Compressor.Context
) {
    // A directory entry is written with no data and closed before any child, since only one entry
    // can be open at a time.
    if (attrs.isDirectory) {
        val dirEntry = SevenZArchiveEntry().apply {
            name = "$entryRoot/"
            isDirectory = true
        }
        sevenZ.putArchiveEntry(dirEntry)
        sevenZ.closeArchiveEntry()

        for (child in sortedChildren(source)) {
            // Checked before each child, so a cancel stops between entries.
            ctx.check()
            addSevenZPath(
                sevenZ,
                child,
                "$entryRoot/${child.fileName}",
                ctx
            )
        }
        return
    }

    sevenZ.putArchiveEntry(sevenZ.createArchiveEntry(source.toFile(), entryRoot))
    Files.newInputStream(source).use { input ->
        val buffer = ByteArray(64 * 1024)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            sevenZ.write(buffer, 0, read)
            // Progress advances per 64 KiB chunk, so large files report steadily.
            ctx.bytes(read)
        }
    }
    sevenZ.closeArchiveEntry()
    ctx.tick(entryRoot)
}
