package com.prinetec.zalithlauncher.ui.screens.content

internal object VersionExportEntryKey3: (Any) -> Any {
    /**
     * Delegates to navigation3's default content key, the key's string form, so the content key follows the entry key
     * unchanged.
     */
    override fun invoke(it: Any): Any = it.toString()
}
