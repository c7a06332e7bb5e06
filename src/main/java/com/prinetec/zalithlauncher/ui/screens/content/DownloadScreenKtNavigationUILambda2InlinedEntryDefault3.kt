package com.prinetec.zalithlauncher.ui.screens.content

/**
 * Default content key of a navigation entry.
 */
object DownloadScreenKtNavigationUILambda2InlinedEntryDefault3 : (Any) -> Any {
    /**
     * Same rule as the other defaults: delegate to the default content key (the key's string form) for the entry key.
     */
    override fun invoke(it: Any): Any = it.toString()
}
