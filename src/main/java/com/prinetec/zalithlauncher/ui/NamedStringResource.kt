package com.prinetec.zalithlauncher.ui

import android.annotation.SuppressLint
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/**
 * A string of the app's resources looked up by [name], for the strings added after the app's R
 * class was fixed (they have no field there). Falls back to the name when none is found.
 */
@SuppressLint("DiscouragedApi")
@Composable
fun namedStringResource(name: String): String {
    val context = LocalContext.current
    val id = context.resources.getIdentifier(name, "string", context.packageName)
    return if (id != 0) context.getString(id) else name
}
