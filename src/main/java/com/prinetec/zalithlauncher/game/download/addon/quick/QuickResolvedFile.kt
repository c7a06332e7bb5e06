package com.prinetec.zalithlauncher.game.download.addon.quick

/**
 * Minimal provider-resolved file model.
 */
internal data class QuickResolvedFile(
    val versionId: String,
    val displayName: String,
    val fileName: String,
    val downloadUrl: String,
    val sha1: String?,
    val size: Long
)
