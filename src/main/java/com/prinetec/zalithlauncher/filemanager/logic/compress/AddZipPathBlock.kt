package com.prinetec.zalithlauncher.filemanager.logic.compress

import java.io.ByteArrayInputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes

import net.lingala.zip4j.ZipFile

private suspend fun Compressor.addZipPathBlock(
    attrs: BasicFileAttributes,
    zip: ZipFile,
    ctx: Compressor.Context,
    entryRoot: String,
    source: Path
) {
    if (attrs.isDirectory) {
        // An empty stream under a name ending in "/" stands for the directory itself.
        zip.addStream(ByteArrayInputStream(ByteArray(0)), buildZipParams(ctx, "$entryRoot/"))

        for (child in sortedChildren(source)) {
            ctx.check()
            addZipPath(zip, child, "$entryRoot/${child.fileName}", ctx)
        }
        return
    }

    Files.newInputStream(source).use { input ->
        zip.addStream(input, buildZipParams(ctx, entryRoot))
    }
    // Progress is counted once, after the whole file is added. An unreadable size counts as 0.
    val fileSize = runCatching { attrs.size() }.getOrDefault(0L)
    ctx.bytes(fileSize.toInt())
    ctx.tick(entryRoot)
}
