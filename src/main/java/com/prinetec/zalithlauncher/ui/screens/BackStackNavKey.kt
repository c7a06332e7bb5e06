package com.prinetec.zalithlauncher.ui.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey

/**
 * A destination that holds a back stack of its own, shown by a nested NavDisplay, and the key
 * currently visible on it.
 *
 * Keys compare by identity: every instance owns its back stack, so [NavStateHost] anchors one
 * state holder per instance.
 */
abstract class BackStackNavKey<E : TitledNavKey> : TitledNavKey {
    val backStack: NavBackStack<E> = NavBackStack()

    /** The key shown on top of [backStack], as last reported by the screen that displays it. */
    var currentKey: TitledNavKey? by mutableStateOf(null)
}

/**
 * Pushes [key] unless it is already on top.
 */
fun <E : NavKey> MutableList<E>.navigateTo(key: E) {
    if (lastOrNull() == key) return
    add(key)
}

/**
 * Pops the top key; the last key stays, so the stack never runs empty from a back press.
 */
fun <E : NavKey> MutableList<E>.onBack() {
    if (size > 1) removeAt(lastIndex)
}
