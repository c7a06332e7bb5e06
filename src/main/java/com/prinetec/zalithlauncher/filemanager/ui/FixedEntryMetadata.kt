/*
 * Supplies the same metadata map for every key, ignoring the key.
 */
package com.prinetec.zalithlauncher.filemanager.ui

class FixedEntryMetadata(
    private val metadata: Map<String, Any>
) : (Any) -> Map<String, Any> {
    override fun invoke(key: Any): Map<String, Any> = metadata
}
