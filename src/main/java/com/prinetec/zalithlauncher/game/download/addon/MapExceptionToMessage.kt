package com.prinetec.zalithlauncher.game.download.addon

import com.prinetec.zalithlauncher.R
import com.prinetec.zalithlauncher.ui.AndroidStringText
import com.prinetec.zalithlauncher.ui.androidText
import com.prinetec.zalithlauncher.utils.network.toLocal
import com.prinetec.zalithlauncher.utils.string.getMessageOrToString
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ResponseException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.serialization.SerializationException

/**
 * A message for a failed add-on request or install that the user can read.
 */
fun Throwable.mapExceptionToMessage(): AndroidStringText = when (this) {
    is ResponseException -> toLocal()
    is HttpRequestTimeoutException, is SocketTimeoutException -> androidText(R.string.error_timeout)
    is UnknownHostException, is ConnectException -> androidText(R.string.error_network_unreachable)
    is SerializationException -> androidText(R.string.error_parse_failed)
    is IOException -> androidText(R.string.error_connection_failed)
    else -> androidText(getMessageOrToString())
}
