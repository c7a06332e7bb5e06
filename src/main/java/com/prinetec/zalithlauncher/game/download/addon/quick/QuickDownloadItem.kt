/*
 * Bundles one item key with its project title, resolved file and install targets.
 */
package com.prinetec.zalithlauncher.game.download.addon.quick

internal data class QuickDownloadItem(
    val key: QuickItemKey,
    val projectTitle: String,
    val file: QuickResolvedFile,
    val targets: List<QuickInstallTarget>
)
