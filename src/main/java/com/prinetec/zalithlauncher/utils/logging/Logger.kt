/*
 * Forwards each level to the matching android.util.Log call (d, i, w, e) with the same tag,
 * message and optional throwable, which defaults to null.
 */
package com.prinetec.zalithlauncher.utils.logging

import android.util.Log

/**
 * The app's log, over android.util.Log.
 */
object Logger {
    fun debug(tag: String, message: String, throwable: Throwable? = null) {
        Log.d(tag, message, throwable)
    }

    fun info(tag: String, message: String, throwable: Throwable? = null) {
        Log.i(tag, message, throwable)
    }

    fun warning(tag: String, message: String, throwable: Throwable? = null) {
        Log.w(tag, message, throwable)
    }

    fun error(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }
}
