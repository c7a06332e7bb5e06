package com.prinetec.zalithlauncher.ui.screens.content

import androidx.navigation3.runtime.defaultContentKey

/**
 * Default content key of a navigation entry.
 */
object DownloadScreenKtNavigationUILambda2InlinedEntryDefault1 : (Any) -> Any {
    /**
     * Uses the library's defaultContentKey unchanged, so keying matches every other entry here.
     */
    override fun invoke(it: Any): Any = defaultContentKey(it)
}
