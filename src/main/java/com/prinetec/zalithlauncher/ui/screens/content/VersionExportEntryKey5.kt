package com.prinetec.zalithlauncher.ui.screens.content

import androidx.navigation3.runtime.defaultContentKey

internal object VersionExportEntryKey5 : (Any) -> Any {
    /**
     * Delegates to navigation3's defaultContentKey, so the content key follows the entry key
     * unchanged.
     */
    override fun invoke(it: Any): Any = defaultContentKey(it)
}
