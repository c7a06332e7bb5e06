package com.prinetec.zalithlauncher.ui.screens.content

/**
 * Fallback for screens that have no registered entry.
 */
object UnknownScreenFallback : (Any) -> Nothing {
    /**
     * Never returns: any key reaching this fallback throws, and the message includes that key.
     */
    override fun invoke(key: Any): Nothing = throw IllegalStateException("Unknown screen $key")
}
