package com.prinetec.zalithlauncher.filemanager.ui

class EntryMetadata2(
    private val metadata: Map<*, *>
) : (Any) -> Map<*, *> {
    /**
     * Ignores the key; every entry gets this same metadata map.
     */
    override fun invoke(key: Any): Map<*, *> = metadata
}
