package com.prinetec.zalithlauncher.ui.screens.content

import androidx.navigation3.runtime.defaultContentKey

/**
 * Default content key of a navigation entry.
 */
object DownloadScreenKtNavigationUILambda2InlinedEntryDefault3 : (Any) -> Any {
    /**
     * Same rule as the other defaults: delegate to defaultContentKey for the entry key.
     */
    override fun invoke(it: Any): Any = defaultContentKey(it)
}
