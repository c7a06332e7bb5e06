/*
 * Value-equal key of epoch, file fields and sample size, leaving out blur and target size.
 */
package com.prinetec.zalithlauncher.viewmodel

internal data class StaticSourceKey(
    val epoch: Long, val lastModified: Long, val fileLength: Long, val sampleSize: Int,
)
