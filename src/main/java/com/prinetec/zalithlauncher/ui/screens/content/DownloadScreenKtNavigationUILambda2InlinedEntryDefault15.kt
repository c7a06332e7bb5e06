package com.prinetec.zalithlauncher.ui.screens.content

/**
 * Default content key of a navigation entry.
 */
object DownloadScreenKtNavigationUILambda2InlinedEntryDefault15 : (Any) -> Any {
    /**
     * Uses the default content key (the key's string form), matching the rule shared by every default in this set.
     */
    override fun invoke(it: Any): Any = it.toString()
}
