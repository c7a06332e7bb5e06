package com.prinetec.zalithlauncher.ui

import android.content.Context
import androidx.annotation.StringRes

/**
 * Text that is resolved against a Context only when shown, so it can be built where no
 * Context is at hand (tasks, view models) and still follow the app's language.
 */
sealed interface AndroidStringText {
    fun getString(context: Context): String

    /** A plain string, shown as is. */
    data class Text(val text: String) : AndroidStringText {
        override fun getString(context: Context): String = text
    }

    /**
     * A string resource formatted with [args]; an argument that is itself an AndroidStringText
     * is resolved first.
     */
    data class Resource(@StringRes val resId: Int, val args: List<Any?>) : AndroidStringText {
        override fun getString(context: Context): String {
            if (args.isEmpty()) return context.getString(resId)
            val resolved = args.map { if (it is AndroidStringText) it.getString(context) else it }
            return context.getString(resId, *resolved.toTypedArray())
        }
    }

    /** Several texts shown one after another. */
    data class Joined(val parts: List<AndroidStringText>) : AndroidStringText {
        override fun getString(context: Context): String =
            parts.joinToString(separator = "") { it.getString(context) }
    }
}

fun androidText(text: String): AndroidStringText = AndroidStringText.Text(text)

fun androidText(@StringRes resId: Int, vararg args: Any?): AndroidStringText =
    AndroidStringText.Resource(resId, args.toList())

fun androidText(vararg parts: AndroidStringText): AndroidStringText =
    AndroidStringText.Joined(parts.toList())
