package com.prinetec.zalithlauncher.filemanager.logic.compress

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes

import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream

private suspend fun Compressor.addTarPathBlock(
    attrs: BasicFileAttributes,
    tarOut: TarArchiveOutputStream,
    entryRoot: String,
    source: Path,
    ctx: Compressor.Context
) {
    if (attrs.isDirectory) {
        // The trailing slash makes this a directory entry.
        tarOut.putArchiveEntry(TarArchiveEntry("$entryRoot/"))
        tarOut.closeArchiveEntry()

        for (child in sortedChildren(source)) {
            ctx.check()
            addTarPath(
                tarOut,
                child,
                "$entryRoot/${child.fileName}",
                ctx
            )
        }
        return
    }

    // The tar header records the size before the data. closeArchiveEntry throws if the bytes
    // written differ, e.g. if the file changed while being read.
    val entry = TarArchiveEntry(entryRoot).apply { size = attrs.size() }
    tarOut.putArchiveEntry(entry)

    Files.newInputStream(source).use { input ->
        val buffer = ByteArray(64 * 1024)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            tarOut.write(buffer, 0, read)
            ctx.bytes(read)
        }
    }
    tarOut.closeArchiveEntry()
    ctx.tick(entryRoot)
}
