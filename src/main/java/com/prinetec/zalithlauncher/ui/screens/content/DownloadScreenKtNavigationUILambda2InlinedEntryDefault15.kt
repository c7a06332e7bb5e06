package com.prinetec.zalithlauncher.ui.screens.content

import androidx.navigation3.runtime.defaultContentKey

/**
 * Default content key of a navigation entry.
 */
object DownloadScreenKtNavigationUILambda2InlinedEntryDefault15 : (Any) -> Any {
    /**
     * Uses defaultContentKey, matching the rule shared by every default in this set.
     */
    override fun invoke(it: Any): Any = defaultContentKey(it)
}
