package com.prinetec.zalithlauncher.filemanager.ui

object DefaultContentKey : (Any) -> Any {
    /**
     * The navigation3 default content key (internal in 1.1.4): the key's string form.
     */
    override fun invoke(key: Any): Any = key.toString()
}
