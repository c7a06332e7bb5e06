package com.prinetec.zalithlauncher.filemanager.ui

object EntryContentKey1 : (Any) -> Any {
    /**
     * Uses the navigation3 default content key for every entry key.
     */
    override fun invoke(key: Any): Any = key.toString()
}
