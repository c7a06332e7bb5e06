/*
 * Returns a path's byte total, or zero when it is unreadable or a link; directories sum regular
 * files via SizeOfVisitor.
 */
package com.prinetec.zalithlauncher.filemanager.logic.ops

import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes
import kotlin.jvm.internal.Ref

internal suspend fun sizeOfBlock(path: Path): Long {
    val attrs =
        runCatching {
            Files.readAttributes(
                path,
                BasicFileAttributes::class.java,
                LinkOption.NOFOLLOW_LINKS,
            )
        }.getOrNull() ?: return 0L

    if (attrs.isSymbolicLink) return 0L
    if (!attrs.isDirectory) return attrs.size()

    val size = Ref.LongRef()
    // Walk failures are swallowed, so a partial sum may be returned.
    runCatching {
        Files.walkFileTree(path, emptySet(), Int.MAX_VALUE, SizeOfVisitor(size))
    }
    return size.element
}
