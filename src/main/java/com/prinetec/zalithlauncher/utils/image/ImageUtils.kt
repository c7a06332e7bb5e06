package com.prinetec.zalithlauncher.utils.image

import android.graphics.BitmapFactory
import java.io.File

/**
 * Whether [file] holds an image that Android can decode; only its header is read.
 */
fun isImageFile(file: File): Boolean {
    if (!file.isFile) return false
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file.absolutePath, options)
    return options.outWidth > 0 && options.outHeight > 0
}
