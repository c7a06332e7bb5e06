package com.prinetec.zalithlauncher.filemanager.viewmodel.controllers

/**
 * Copies [src] to [dest] on the local file system, recursing into directories.
 * Copied files get their permissions applied.
 */
internal suspend fun ExtractController.copyTreeLocalBody(
    src: java.nio.file.Path,
    dest: java.nio.file.Path) {
    // Links are not followed, so a link to a directory is not recursed into and is handled by the
    // file branch instead.
    val attrs = java.nio.file.Files.readAttributes(src, java.nio.file.attribute.BasicFileAttributes::class.java, java.nio.file.LinkOption.NOFOLLOW_LINKS)
    if (attrs.isDirectory) {
        // This succeeds if dest already exists as a directory, so copied trees merge into it.
        java.nio.file.Files.createDirectories(dest)
        java.nio.file.Files.newDirectoryStream(src).use { ds ->
            for (child in ds) copyTreeLocal(child, dest.resolve(child.fileName.toString()))
        }
    } else {
        java.nio.file.Files.copy(src, dest, java.nio.file.StandardCopyOption.REPLACE_EXISTING)
        com.prinetec.zalithlauncher.filemanager.logic.ops.FilePermissions.apply(dest)
    }
}
