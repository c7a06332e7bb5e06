package com.prinetec.zalithlauncher.ui.screens

import androidx.navigation3.runtime.NavKey

import com.prinetec.zalithlauncher.ui.AndroidStringText

/**
 * title defaults to null, so implementers override it only when they have one.
 */
interface TitledNavKey : NavKey {

    /** The destination's own title, or null if it has none. */
    val title: AndroidStringText? get() = null
}
