/*
 * Posts form parameters URL-encoded through the shared client on the IO dispatcher and converts
 * the response to T.
 */
package com.prinetec.zalithlauncher.utils.network

import com.prinetec.zalithlauncher.path.GLOBAL_CLIENT
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.http.ContentType
import io.ktor.http.Parameters
import io.ktor.http.contentType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 访问网络，并获取结果
 */
suspend inline fun <reified T> submitForm(
    url: String,
    parameters: Parameters
): T = withContext(Dispatchers.IO) {
    val response = GLOBAL_CLIENT.submitForm(
        url = url,
        formParameters = parameters
    ) {
        contentType(ContentType.Application.FormUrlEncoded)
    }
    // Unlike the JSON helpers, this converts through the client's body conversion rather than
    // GLOBAL_JSON directly.
    response.body<T>()
}
