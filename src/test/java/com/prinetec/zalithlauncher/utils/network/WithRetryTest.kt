/*
 * Checks how many times withRetry calls its block. With maxRetries = 2 there are up to three
 * calls, so two IOExceptions followed by a success return ok after 3 calls. With maxRetries = 1
 * both calls fail and the exception from the second call is rethrown.
 */
package com.prinetec.zalithlauncher.utils.network

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class WithRetryTest {
    @Test
    fun retriesUpToTheLimitThenGivesTheLastFailure() = runBlocking {
        var calls = 0
        val result = withRetry("test", maxRetries = 2, retryDelayMillis = 1) {
            if (++calls < 3) throw IOException("flaky $calls")
            "ok"
        }
        assertEquals("ok", result)
        assertEquals(3, calls)

        calls = 0
        val last = assertThrows(IOException::class.java) {
            runBlocking { withRetry("test", maxRetries = 1, retryDelayMillis = 1) { throw IOException("fail ${++calls}") } }
        }
        assertEquals("fail 2", last.message)
    }
}
