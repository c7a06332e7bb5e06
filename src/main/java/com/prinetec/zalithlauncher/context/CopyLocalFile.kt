package com.prinetec.zalithlauncher.context

import android.content.Context
import android.net.Uri
import com.prinetec.zalithlauncher.utils.file.ensureParentDirectory
import java.io.File
import java.io.IOException

/**
 * Copies the content behind [uri] (a file the user picked) into [outputFile], replacing it and
 * creating its folder if needed.
 * @throws IOException if the content cannot be opened, read or written
 */
fun copyLocalFile(context: Context, uri: Uri, outputFile: File) {
    val input = context.contentResolver.openInputStream(uri)
        ?: throw IOException("Unable to open input stream: $uri")
    input.use { stream ->
        ensureParentDirectory(outputFile).outputStream().use { stream.copyTo(it) }
    }
}
