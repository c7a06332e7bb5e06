package com.prinetec.zalithlauncher.ui.screens.content

internal object VersionSettingsNavigationFallback : (Any) -> Nothing {
    /**
     * Throws IllegalStateException naming the key, so a route with no matching entry fails at
     * once.
     */
    override fun invoke(key: Any): Nothing = error("Unknown screen $key")
}
