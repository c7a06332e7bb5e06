/*
 * Uploads log text to a remote service and returns its parsed reply; a subclass fixes the POST
 * endpoint in api, and the shared HTTP client and Json instance do the transfer and decoding.
 */
package com.prinetec.zalithlauncher.crashlogs

import com.prinetec.zalithlauncher.path.GLOBAL_CLIENT
import com.prinetec.zalithlauncher.path.GLOBAL_JSON
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.Parameters
import io.ktor.utils.io.jvm.javaio.toInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromStream

abstract class AbstractAPI(
    val api: String,
    val root: String
) {
    /**
     * Runs on Dispatchers.IO; request or decoding errors propagate to the caller.
     */
    suspend fun upload(
        content: String
    ): MCLogsResponse = withContext(Dispatchers.IO) {
        val response = GLOBAL_CLIENT.preparePost(api) {
            setBody(
                FormDataContent(
                    Parameters.build {
                        // The whole log goes in one form-encoded field named content.
                        append("content", content)
                    }
                )
            )
        }.execute()
        // Decode the response body with the shared Json instance
        GLOBAL_JSON.decodeFromStream<MCLogsResponse>(response.bodyAsChannel().toInputStream())
    }
}
