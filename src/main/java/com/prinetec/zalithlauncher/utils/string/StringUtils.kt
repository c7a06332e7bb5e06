package com.prinetec.zalithlauncher.utils.string

import android.util.Base64

/**
 * Decodes Base64 text (line breaks allowed, as GitHub's content API sends it) to a UTF-8 string.
 */
fun String.decodeBase64(): String = String(Base64.decode(this, Base64.DEFAULT), Charsets.UTF_8)

/**
 * The throwable's message, or its toString() when it has no message.
 */
fun Throwable.getMessageOrToString(): String = message?.takeIf { it.isNotBlank() } ?: toString()
