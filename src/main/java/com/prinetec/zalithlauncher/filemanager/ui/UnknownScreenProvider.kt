/*
 * Fails fast for any unrecognised screen key by throwing IllegalStateException naming it.
 */
package com.prinetec.zalithlauncher.filemanager.ui

object UnknownScreenProvider : (Any) -> Nothing {
    override fun invoke(key: Any): Nothing {
        error("Unknown screen $key")
    }
}
