/*
 * Holds a serializable node with an optional url and region; validate() requires a url that parses
 * as a URI.
 */
package com.prinetec.zalithlauncher.terracotta

import com.google.gson.JsonParseException
import kotlinx.serialization.Serializable
import java.net.URI
import java.net.URISyntaxException

@Serializable
data class TerracottaNode(
    val url: String? = null,
    val region: String? = null
) {
    fun validate() {
        // A null url fails here with IllegalArgumentException.
        requireNotNull(url) { "TerracottaNode.url cannot be null" }
        try {
            URI(url)
        } catch (e: URISyntaxException) {
            // A malformed url is rethrown as Gson's JsonParseException, with the syntax error as
            // its cause.
            throw JsonParseException("Invalid URL: $url", e)
        }
    }
}
