/*
 * Data class equality makes requests with identical blur, target size and file fields compare
 * equal.
 */
package com.prinetec.zalithlauncher.viewmodel

internal data class StaticRequest(
    val blur: Int, val targetWidth: Int, val targetHeight: Int,
    val epoch: Long, val lastModified: Long, val fileLength: Long,
)
