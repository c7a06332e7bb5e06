package com.prinetec.zalithlauncher.utils.network

import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.ui.AndroidStringText
import com.prinetec.zalithlauncher.ui.androidText
import io.ktor.client.plugins.ResponseException
import io.ktor.http.HttpStatusCode

@Suppress("DuplicatedCode")
fun ResponseException.toLocal(): AndroidStringText {
    val status = response.status
    val statusCode = status.value.toString()
    // Each branch yields a resource ID; the else branch returns directly, so no resource lookup
    // happens for unlisted codes.
    val text = when(status) {
        HttpStatusCode.BadRequest -> R.string.error_bad_request
        HttpStatusCode.Unauthorized  -> R.string.error_unauthorized
        HttpStatusCode.Forbidden  -> R.string.error_forbidden
        HttpStatusCode.NotFound  -> R.string.error_notfound
        HttpStatusCode.NotAcceptable  -> R.string.error_not_acceptable
        HttpStatusCode.RequestTimeout  -> R.string.error_request_timeout
        HttpStatusCode.Conflict  -> R.string.error_conflict
        HttpStatusCode.Gone  -> R.string.error_gone
        HttpStatusCode.TooManyRequests  -> R.string.error_too_many_requests
        HttpStatusCode.InternalServerError  -> R.string.error_internal_server_error
        HttpStatusCode.BadGateway  -> R.string.error_bad_gateway
        HttpStatusCode.ServiceUnavailable  -> R.string.error_service_unavailable
        HttpStatusCode.GatewayTimeout  -> R.string.error_gateway_timeout
        else -> return androidText("($statusCode) ${status.description}")
    }

    // For example, a 503 response gives error_service_unavailable formatted with "503".
    return androidText(text, statusCode)
}
