package com.prinetec.zalithlauncher.utils.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.prinetec.zalithlauncher.utils.logging.Logger
import kotlinx.coroutines.delay
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs [block], and after a failure runs it again up to [maxRetries] more times, waiting
 * [retryDelayMillis] (doubled after each failure) in between. Cancellation is never retried.
 * @throws Throwable the last failure when every attempt failed
 */
suspend fun <T> withRetry(
    tag: String,
    maxRetries: Int = 3,
    retryDelayMillis: Long = 1000L,
    block: suspend () -> T
): T {
    var waitMillis = retryDelayMillis
    var attempt = 0
    while (true) {
        try {
            return block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            if (attempt >= maxRetries) throw e
            attempt++
            Logger.warning(tag, "Attempt $attempt failed, retrying in $waitMillis ms", e)
            delay(waitMillis)
            waitMillis *= 2
        }
    }
}

/**
 * Whether the active network goes over mobile data (a cellular transport).
 */
fun Context.isUsingMobileData(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
}

@JvmName("isUsingMobileDataOf")
fun isUsingMobileData(context: Context): Boolean = context.isUsingMobileData()
