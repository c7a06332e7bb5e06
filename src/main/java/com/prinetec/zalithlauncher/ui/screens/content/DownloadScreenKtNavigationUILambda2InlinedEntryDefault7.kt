package com.prinetec.zalithlauncher.ui.screens.content

/**
 * Default content key of a navigation entry.
 */
object DownloadScreenKtNavigationUILambda2InlinedEntryDefault7 : (Any) -> Any {
    /**
     * Delegates to the default content key (the key's string form) so this entry keys its content like its siblings.
     */
    override fun invoke(it: Any): Any = it.toString()
}
