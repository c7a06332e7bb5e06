package com.prinetec.zalithlauncher.components

import kotlinx.serialization.Serializable

/**
 * Every field lacks a default, so each must be present in the JSON.
 */
@Serializable
data class AssetManifest(
    val formatVersion: Int,
    val component: String,
    val algorithm: String,
    val files: List<AssetManifestFile>
)
