package com.prinetec.zalithlauncher.ui.screens.content

import androidx.navigation3.runtime.defaultContentKey

/**
 * Default content key of a navigation entry.
 */
object DownloadScreenKtNavigationUILambda2InlinedEntryDefault5 : (Any) -> Any {
    /**
     * Content key comes from defaultContentKey; changing it alters how entry state is keyed.
     */
    override fun invoke(it: Any): Any = defaultContentKey(it)
}
