/*
 * Sends a GET request through the shared client on the IO dispatcher, adding any given headers and
 * query parameters, then decodes the response body as JSON into the reified type T. The status
 * code is not inspected, so whatever body arrives is decoded.
 */
package com.prinetec.zalithlauncher.utils.network

import com.prinetec.zalithlauncher.path.GLOBAL_CLIENT
import com.prinetec.zalithlauncher.path.GLOBAL_JSON
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.Parameters
import io.ktor.utils.io.jvm.javaio.toInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromStream

/**
 * 请求网络并解析内容可以为null的json，访问结果返回内容
 */
suspend inline fun <reified T : Any?> httpGetJson(
    url: String,
    headers: List<Pair<String, Any>>? = null,
    parameters: Parameters? = null
): T = withContext(Dispatchers.IO) {
    val response = GLOBAL_CLIENT.get {
        url(url)
        // A null or empty list adds no headers; each pair becomes one header, with its value
        // passed as given.
        headers?.let {
            //添加请求头
            if (it.isNotEmpty()) {
                it.forEach { header ->
                    header(header.first, header.second)
                }
            }
        }
        // Parameters are appended to those already in the url string, so a repeated key ends up in
        // the query twice.
        parameters?.let { params ->
            url {
                this.parameters.appendAll(params)
            }
        }
    }

    // Reified T lets the serializer be chosen at the call site, and a nullable T accepts a JSON
    // null body.
    GLOBAL_JSON.decodeFromStream(response.bodyAsChannel().toInputStream())
}
