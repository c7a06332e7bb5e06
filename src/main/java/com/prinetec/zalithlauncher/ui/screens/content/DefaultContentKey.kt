package com.prinetec.zalithlauncher.ui.screens.content

/**
 * Default content key of a navigation entry.
 */
object DefaultContentKey : (Any) -> Any {
    /**
     * Uses the library's default content key, the key's string form unchanged, so keying matches every other entry here.
     */
    override fun invoke(key: Any): Any = key.toString()
}
