package com.prinetec.zalithlauncher.ui.screens.content

import androidx.navigation3.runtime.defaultContentKey

/**
 * Default content key of a navigation entry.
 */
object DownloadScreenKtNavigationUILambda2InlinedEntryDefault11 : (Any) -> Any {
    /**
     * Content key is whatever defaultContentKey returns for the given entry key.
     */
    override fun invoke(it: Any): Any = defaultContentKey(it)
}
