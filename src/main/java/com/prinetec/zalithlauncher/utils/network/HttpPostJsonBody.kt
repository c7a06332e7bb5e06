/*
 * Sends a POST with a JSON content type through the shared client on the IO dispatcher, then
 * decodes the response body as JSON into the reified type T. The body is accepted as Any, so its
 * encoding is left to the client. As with the GET variant, the status code is not checked before
 * decoding.
 */
package com.prinetec.zalithlauncher.utils.network

import com.prinetec.zalithlauncher.path.GLOBAL_CLIENT
import com.prinetec.zalithlauncher.path.GLOBAL_JSON
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.utils.io.jvm.javaio.toInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromStream

/**
 * 请求网络并解析内容可以为null的json，访问结果返回内容，并且REQUEST BODY 接受任意类型
 */
suspend inline fun <reified T : Any?> httpPostJson(
    url: String,
    headers: List<Pair<String, Any>>? = null,
    body: Any? = null
): T = withContext(Dispatchers.IO) {
    val response = GLOBAL_CLIENT.post {
        method = HttpMethod.Post
        url(url)
        // The content type is set on every call, even when body is null.
        contentType(ContentType.Application.Json) //强制请求为JSON字符串
        // A null or empty list adds no headers; each pair becomes one header.
        headers?.let {
            //添加请求头
            if (it.isNotEmpty()) {
                it.forEach { header ->
                    header(header.first, header.second)
                }
            }
        }
        setBody(body)
    }

    // The response is streamed straight into the decoder rather than read into a string first.
    GLOBAL_JSON.decodeFromStream(response.bodyAsChannel().toInputStream())
}
