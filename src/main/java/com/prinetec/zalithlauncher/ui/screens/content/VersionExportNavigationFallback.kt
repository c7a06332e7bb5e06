package com.prinetec.zalithlauncher.ui.screens.content

internal object VersionExportNavigationFallback : (Any) -> Nothing {
    /**
     * Throws IllegalStateException naming the key, so a route with no matching entry fails at once
     * instead of showing blank content.
     */
    override fun invoke(key: Any): Nothing = error("Unknown screen $key")
}
