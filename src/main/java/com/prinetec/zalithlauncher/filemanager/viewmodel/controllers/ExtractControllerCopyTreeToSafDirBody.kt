/*
 * Recursive helper for copyTreeToSafBody that creates a matching document under dirDocUri for each
 * local path, with no name-clash handling, and fills files from their local streams.
 */
package com.prinetec.zalithlauncher.filemanager.viewmodel.controllers

import android.net.Uri
import android.provider.DocumentsContract

/**
 * Copies [src] into the SAF directory document [dirDocUri], recursing into directories.
 */
internal suspend fun ExtractController.copyTreeToSafDirBody(
    dirDocUri: Uri,
    src: java.nio.file.Path) {
    // With NOFOLLOW_LINKS a symbolic link is not a directory, so it takes the file branch, and its
    // target's bytes are read.
    val attrs = java.nio.file.Files.readAttributes(src, java.nio.file.attribute.BasicFileAttributes::class.java, java.nio.file.LinkOption.NOFOLLOW_LINKS)
    val name = src.fileName?.toString() ?: return
    if (attrs.isDirectory) {
        // A null result skips this whole subtree.
        val newDir = DocumentsContract.createDocument(context.contentResolver, dirDocUri, DocumentsContract.Document.MIME_TYPE_DIR, name) ?: return
        java.nio.file.Files.newDirectoryStream(src).use { ds -> for (child in ds) copyTreeToSafDir(newDir, child) }
    } else {
        val newFile = DocumentsContract.createDocument(context.contentResolver, dirDocUri, guessMime(name), name) ?: return
        context.contentResolver.openOutputStream(newFile, "wt")?.use { out ->
            java.nio.file.Files.newInputStream(src).use { it.copyTo(out) }
        }
    }
}
