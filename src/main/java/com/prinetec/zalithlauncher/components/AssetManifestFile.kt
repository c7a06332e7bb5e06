/*
 * Serializable record holding one asset's path, its size and its sha1 string.
 */
package com.prinetec.zalithlauncher.components

import kotlinx.serialization.Serializable

@Serializable
data class AssetManifestFile(
    val path: String,
    val size: Long,
    val sha1: String
)
