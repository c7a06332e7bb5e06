package com.prinetec.zalithlauncher.ui.screens.content

import androidx.navigation3.runtime.defaultContentKey

/**
 * Default content key of a navigation entry.
 */
object DownloadScreenKtNavigationUILambda2InlinedEntryDefault7 : (Any) -> Any {
    /**
     * Delegates to defaultContentKey so this entry keys its content like its siblings.
     */
    override fun invoke(it: Any): Any = defaultContentKey(it)
}
