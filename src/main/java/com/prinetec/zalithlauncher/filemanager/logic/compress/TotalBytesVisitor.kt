/*
 * Sums the sizes of regular files seen in a file-tree walk into a shared LongRef, so that symlinks
 * and other non-regular entries add nothing.
 */
package com.prinetec.zalithlauncher.filemanager.logic.compress

import java.nio.file.FileVisitResult
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes
import kotlin.jvm.internal.Ref

class TotalBytesVisitor internal constructor(private val total: Ref.LongRef) : SimpleFileVisitor<Path>() {
    override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
        if (attrs.isRegularFile) total.element += attrs.size()
        return FileVisitResult.CONTINUE
    }
}
