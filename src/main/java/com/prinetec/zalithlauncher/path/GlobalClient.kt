package com.prinetec.zalithlauncher.path

import com.prinetec.zalithlauncher.utils.network.TLSSecurity
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json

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
