package com.prinetec.zalithlauncher.ui.screens.content

/**
 * Default content key of a navigation entry.
 */
object DownloadScreenKtNavigationUILambda2InlinedEntryDefault9 : (Any) -> Any {
    /**
     * Keeps the library default key; a custom key here would diverge from siblings.
     */
    override fun invoke(it: Any): Any = it.toString()
}
