/*
 * Four corners, listed in order around the bounds from bottom-start.
 */
package com.prinetec.guide

internal enum class Corner {
    BottomStart,
    BottomEnd,
    TopEnd,
    TopStart,
}
