package com.prinetec.zalithlauncher.filemanager.ui

import androidx.navigation3.runtime.defaultContentKey

object EntryContentKey5 : (Any) -> Any {
    /**
     * Uses the navigation3 default content key for every entry key.
     */
    override fun invoke(key: Any): Any = defaultContentKey(key)
}
