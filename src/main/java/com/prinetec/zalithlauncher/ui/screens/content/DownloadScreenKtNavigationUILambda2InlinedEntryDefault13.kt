package com.prinetec.zalithlauncher.ui.screens.content

/**
 * Default content key of a navigation entry.
 */
object DownloadScreenKtNavigationUILambda2InlinedEntryDefault13 : (Any) -> Any {
    /**
     * Same delegation as the other defaults; entry keys map through the default content key (the key's string form).
     */
    override fun invoke(it: Any): Any = it.toString()
}
