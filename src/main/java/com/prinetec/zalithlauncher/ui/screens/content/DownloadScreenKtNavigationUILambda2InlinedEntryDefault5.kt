package com.prinetec.zalithlauncher.ui.screens.content

/**
 * Default content key of a navigation entry.
 */
object DownloadScreenKtNavigationUILambda2InlinedEntryDefault5 : (Any) -> Any {
    /**
     * Content key comes from the default content key (the key's string form); changing it alters how entry state is keyed.
     */
    override fun invoke(it: Any): Any = it.toString()
}
