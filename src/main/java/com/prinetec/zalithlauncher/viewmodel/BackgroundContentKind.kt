/*
 * Content kinds that resolveBackgroundBlur maps to no, static or animated blur.
 */
package com.prinetec.zalithlauncher.viewmodel

enum class BackgroundContentKind { NONE, STATIC_IMAGE, ANIMATED_IMAGE, VIDEO }
