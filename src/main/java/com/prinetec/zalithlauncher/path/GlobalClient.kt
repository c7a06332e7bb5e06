package com.prinetec.zalithlauncher.path

import com.prinetec.zalithlauncher.utils.network.TLSSecurity
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * The one Json the app reads and writes with. Unknown keys are skipped and a null or unknown
 * value for a field with a default takes that default, so API additions do not break decoding.
 */
val GLOBAL_JSON = Json {
    ignoreUnknownKeys = true
    coerceInputValues = true
}

/**
 * The one HTTP client the app shares. A 4xx or 5xx reply throws ClientRequestException or
 * ServerResponseException (both ResponseException) before any body is read.
 */
val GLOBAL_CLIENT = HttpClient(OkHttp) {
    expectSuccess = true
    engine {
        config {
            // The trust store that leaves out the blocked CAs.
            sslSocketFactory(TLSSecurity.sslSocketFactory, TLSSecurity.trustManager)
        }
    }
    install(ContentNegotiation) {
        json(GLOBAL_JSON)
    }
}
