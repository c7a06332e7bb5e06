/*
 * Counts the files handed to visitFile during a file-tree walk into a shared IntRef, which the
 * caller reads once the walk ends.
 */
package com.prinetec.zalithlauncher.filemanager.logic.compress

import java.nio.file.FileVisitResult
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes
import kotlin.jvm.internal.Ref

class CountFilesVisitor internal constructor(private val count: Ref.IntRef) : SimpleFileVisitor<Path>() {
    override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
        // Symbolic links are passed over without adding to the count.
        if (attrs.isSymbolicLink) return FileVisitResult.CONTINUE
        count.element += 1
        return FileVisitResult.CONTINUE
    }
}
