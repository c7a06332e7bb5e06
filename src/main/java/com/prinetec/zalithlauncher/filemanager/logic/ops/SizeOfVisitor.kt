/*
 * Adds regular-file sizes into a caller-owned LongRef during a walk; the caller reads it
 * afterwards.
 */
package com.prinetec.zalithlauncher.filemanager.logic.ops

import java.nio.file.FileVisitResult
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes
import kotlin.jvm.internal.Ref

class SizeOfVisitor(private val size: Ref.LongRef) : SimpleFileVisitor<Path>() {
    override fun visitFile(
        file: Path,
        attrs: BasicFileAttributes,
    ): FileVisitResult {
        // Links and special files reached during the walk add nothing.
        if (attrs.isRegularFile) {
            size.element += attrs.size()
        }
        return FileVisitResult.CONTINUE
    }
}
