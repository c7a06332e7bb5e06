/*
 * Copies one local path into the root of a SAF tree, settling a name clash first: keepBoth picks a
 * free name through nextKeepBothSafName, and overwrite deletes the existing document. A directory
 * becomes a new directory document, and its contents are handed to copyTreeToSafDir. A file
 * becomes a new document filled from the local stream.
 */
package com.prinetec.zalithlauncher.filemanager.viewmodel.controllers

import android.net.Uri
import android.provider.DocumentsContract

/**
 * Copies [src] into the root of the SAF tree [treeUri].
 * With [keepBoth] a free name is picked when the name is taken; with [overwrite] an existing document is deleted first.
 */
internal suspend fun ExtractController.copyTreeToSafBody(
    treeUri: Uri,
    src: java.nio.file.Path,
    keepBoth: Boolean,
    overwrite: Boolean) {
    val treeDocId = DocumentsContract.getTreeDocumentId(treeUri)
    val parentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, treeDocId)
    val attrs = java.nio.file.Files.readAttributes(src, java.nio.file.attribute.BasicFileAttributes::class.java, java.nio.file.LinkOption.NOFOLLOW_LINKS)
    // A path without a file name, such as a root, copies nothing.
    val srcName = src.fileName?.toString() ?: return
    val targetName = if (keepBoth && findChildDocument(context, treeUri, srcName) != null) {
        nextKeepBothSafName(treeUri, srcName)
    } else srcName
    if (attrs.isDirectory) {
        val existing = findChildDocument(context, treeUri, targetName)
        // A failed delete is ignored, and creation goes ahead anyway.
        if (overwrite && existing != null) runCatching { DocumentsContract.deleteDocument(context.contentResolver, existing) }
        // If the provider creates nothing, the copy stops quietly.
        val newDir = DocumentsContract.createDocument(context.contentResolver, parentUri, DocumentsContract.Document.MIME_TYPE_DIR, targetName) ?: return
        java.nio.file.Files.newDirectoryStream(src).use { ds -> for (child in ds) copyTreeToSafDir(newDir, child) }
    } else {
        if (overwrite) {
            val existing = findChildDocument(context, treeUri, targetName)
            if (existing != null) runCatching { DocumentsContract.deleteDocument(context.contentResolver, existing) }
        }
        val newFile = DocumentsContract.createDocument(context.contentResolver, parentUri, guessMime(targetName), targetName) ?: return
        // Mode "wt" truncates on open, and a null stream leaves the new document unwritten.
        context.contentResolver.openOutputStream(newFile, "wt")?.use { out ->
            java.nio.file.Files.newInputStream(src).use { it.copyTo(out) }
        }
    }
}
