package com.prinetec.zalithlauncher.viewmodel

/**
 * The source region to keep, in source pixels.
 */
data class CenterCrop(
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int
)
