/*
 * Plain, non-serializable record pairing an asset path with an output path, plus size and sha1.
 */
package com.prinetec.zalithlauncher.components

data class ComponentFile(
    val assetPath: String,
    val outputPath: String,
    val size: Long,
    val sha1: String
)
