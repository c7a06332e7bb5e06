package com.prinetec.zalithlauncher.ui.screens.content

/**
 * Default content key of a navigation entry.
 */
object DownloadScreenKtNavigationUILambda2InlinedEntryDefault11 : (Any) -> Any {
    /**
     * Content key is whatever the default content key (the key's string form) returns for the given entry key.
     */
    override fun invoke(it: Any): Any = it.toString()
}
