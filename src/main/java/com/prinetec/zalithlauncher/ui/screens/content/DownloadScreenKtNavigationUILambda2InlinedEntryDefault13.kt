package com.prinetec.zalithlauncher.ui.screens.content

import androidx.navigation3.runtime.defaultContentKey

/**
 * Default content key of a navigation entry.
 */
object DownloadScreenKtNavigationUILambda2InlinedEntryDefault13 : (Any) -> Any {
    /**
     * Same delegation as the other defaults; entry keys map through defaultContentKey.
     */
    override fun invoke(it: Any): Any = defaultContentKey(it)
}
