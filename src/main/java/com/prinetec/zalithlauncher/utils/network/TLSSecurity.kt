/*
 * Builds one shared TLS setup that starts from the platform's default trusted CAs, removes any CA
 * whose public key is in the block set, and also rejects any presented chain that contains a
 * certificate with a blocked key. createHardened wraps the filtered trust manager from
 * createPlatformTrustManager in ChainCheckingTrustManager and initializes an SSLContext with it.
 * If that setup throws a GeneralSecurityException, the context is built around
 * RejectingTrustManager instead, so every handshake fails rather than using unfiltered defaults.
 * The resulting pair is computed once and read by sslSocketFactory, trustManager and install.
 */
package com.prinetec.zalithlauncher.utils.network

import android.util.Log
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object TLSSecurity {
    private const val TAG = "TLSSecurity"

    // Hex-encoded public keys of compromised CAs that must never be trusted
    private val BLOCKED_KEYS = setOf(
        "3076301006072a8648ce3d020106052b8104002203620004e79ed9c04a9773c4735e51111da85ac2bd5e64ab374b80e12cbc2038ec1e4f0e3b812fc9859e1e67afb04e2f8bc97f7485ba65aa911ee8a4e45b62d5cc03d56be678b3c38cb4dc937ca2460e238453c892935d29d44f91e15606b63ccedab468",
        "3076301006072a8648ce3d020106052b810400220362000473897aa0eb3cfdca8b12402ffaf0abc4e1212baf8dee778ac9ee2d6db83fac280c5e05638ae7a2acd71c322a8e361cdeb9f69c4302b9dd8d73d1cc6caab2cc0aee4e216ce979dd518a4af4b626e5684cdd658037ed0c854e4cc12f4cf8646d0d",
        "3076301006072a8648ce3d020106052b810400220362000425dba85a64d397da0b1052e9ea546e487befea9c9d9d68a0c5eadcfeef75a69bb5d6fc01f42bfbca6eb40bcd64c0767e36ffd05d97a813c5aa0c6c9530e79cf5f0866468f13806420aa5c851840b1e252540e790e4b654c3852ed64af1e8657d",
        "3076301006072a8648ce3d020106052b81040022036200043a7a7862c8c44d324ddd69033a6782c0efeefe4055e68a123fa0371ba3bd9194514ee172a433e3630f02bd188037d9e5149f9b77db94a281df987b2fea888b74bdfe8fda4c1099ee6ca19566fe3ef0e5f6b09a556ccc8ba50561df1b2a441d01",
        "3076301006072a8648ce3d020106052b8104002203620004138251cd52ac9298c1c8aad977321deb97e709bd0b4ca0aca55dc8ad51dcfc9d1589a1597e3a5120e1efd631c63e1835cacae29869a62e1631e8a28181ab56616dc45d918abc09f3ab0e63cf792aa4dced7387be37bba569549f1c02b270ed67",
        "3076301006072a8648ce3d020106052b81040022036200042d56e829a6fb82c64a4697d960af951e9067ae91f926d34306da48a8aaeb7869b6a67e6d27426e0442aa03b36e1988dff636514ee1cf07f5ba4b3ff2a06645ae7d31d5866ad31aa3d246eb0b3177ee99cb7566c516ce74808a668f91f0c47fca",
        "3076301006072a8648ce3d020106052b8104002203620004aabb0fb0666acfcf01fad52bfcfd4c2bf2cb3c3497de73950e5819b61fe695098741c8c491439b34a0431caffe5bf9b4c1c8e8ae0001f9f4dc8ad82c59f3639e96cd6c3d4db0cefec26c3d62517b37761372743f8e8add77b10064f2abe5e050",
        "3076301006072a8648ce3d020106052b8104002203620004b9f0e0634702a69ca6aadd443cfd62c41b9ba4b20924697d7974e7691a126fb96afb3e34c2fd3bc5f483061f265dc2a58436347323510436b28f04f3862363067980e2503e02532d6546235a7165a259a1ef496f741b5fdee7787208e4b8faef"
    )

    /**
     * Default lazy is synchronized, so createHardened runs at most once on success; if it throws,
     * the exception reaches the caller and the next access tries again.
     */
    private val hardened by lazy(::createHardened)

    /**
     * Both getters read the same pair, so the socket factory's context and the exposed trust
     * manager always apply the same checks.
     */
    val sslSocketFactory: SSLSocketFactory get() = hardened.first.socketFactory
    val trustManager: X509TrustManager get() = hardened.second

    /**
     * Replaces the process-wide default SSLContext and the HttpsURLConnection default factory, so
     * only connections that pick up these defaults after this call are affected.
     */
    fun install() {
        val context = hardened.first
        SSLContext.setDefault(context)
        HttpsURLConnection.setDefaultSSLSocketFactory(context.socketFactory)
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun isBlockedCertificate(certificate: X509Certificate): Boolean {
        // A key with no encoded form is treated as blocked, so the check fails closed.
        val encoded = certificate.publicKey.encoded ?: return true
        // The whole encoded key is turned into lowercase hex and must match an entry exactly; the
        // set entries are written in lowercase to match.
        return encoded.toHexString() in BLOCKED_KEYS
    }

    private fun createHardened(): Pair<SSLContext, X509TrustManager> = try {
        val trustManager = ChainCheckingTrustManager(createPlatformTrustManager())
        SSLContext.getInstance("TLS").apply {
            // No key managers means no client certificate is offered, and a null SecureRandom
            // leaves the provider's default in place.
            init(null, arrayOf<TrustManager>(trustManager), null)
        } to trustManager
    } catch (e: GeneralSecurityException) {
        Log.w(TAG, "TLS configuration failed; default TLS connections will be rejected", e)
        try {
            // Fallback: the context still initializes, but every trust check throws, so
            // connections fail instead of silently using the platform defaults.
            val trustManager = RejectingTrustManager(e)
            SSLContext.getInstance("TLS").apply {
                init(null, arrayOf<TrustManager>(trustManager), null)
            } to trustManager
        } catch (fallbackError: GeneralSecurityException) {
            // Thrown out of the lazy initializer, so the first access to sslSocketFactory,
            // trustManager or install fails.
            throw IllegalStateException("Failed to disable unprotected TLS connections", fallbackError)
        }
    }

    private fun createPlatformTrustManager(): X509TrustManager {
        // Passing a null KeyStore makes the factory load the platform's default CA store.
        val defaults = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }
        val platformTrustManager = defaults.trustManagers
            .filterIsInstance<X509TrustManager>()
            .firstOrNull()
            ?: throw GeneralSecurityException("No X509TrustManager in the default trust manager factory")
        // load(null, null) creates an empty store, which must be loaded before entries can be
        // added.
        val store = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }
        platformTrustManager.acceptedIssuers
            .forEachIndexed { index, ca ->
                if (!isBlockedCertificate(ca)) {
                    // The index keeps aliases unique; skipped CAs leave gaps, e.g. entries 0 and 2
                    // remain if CA 1 is blocked.
                    store.setCertificateEntry("trusted-ca-$index", ca)
                }
            }
        // A second factory built only from the filtered store, so blocked CAs can no longer act as
        // trust anchors.
        val hardenedFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(store) }
        return hardenedFactory.trustManagers
            .filterIsInstance<X509TrustManager>()
            .firstOrNull()
            ?: throw GeneralSecurityException("No X509TrustManager in the hardened trust manager factory")
    }

    /**
     * The delegate checks the path first and its failure propagates unchanged; checkChain then
     * runs only on chains the delegate accepted.
     */
    class ChainCheckingTrustManager(private val delegate: X509TrustManager) : X509TrustManager {
        @Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            delegate.checkClientTrusted(chain, authType)
            // Also scans leaf and intermediate certificates, which catches a blocked key inside a
            // chain that still ends at an allowed root.
            checkChain(chain)
        }

        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            delegate.checkServerTrusted(chain, authType)
            checkChain(chain)
        }

        /**
         * Filtered again so callers never see a blocked CA, even if the delegate reports one.
         */
        override fun getAcceptedIssuers(): Array<X509Certificate> =
            delegate.acceptedIssuers.filterNot(::isBlockedCertificate).toTypedArray()

        @Throws(CertificateException::class)
        private fun checkChain(chain: Array<X509Certificate>) {
            // Only the first blocked certificate found is named in the exception.
            chain.firstOrNull(::isBlockedCertificate)?.let { blocked ->
                throw CertificateException("Certificate uses a compromised CA public key: ${blocked.subjectX500Principal}")
            }
        }
    }

    /**
     * Trust manager for the failed-configuration path; it keeps the original error as the cause of
     * every rejection.
     */
    private class RejectingTrustManager(private val failure: GeneralSecurityException) : X509TrustManager {
        @Throws(CertificateException::class)
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            throw CertificateException("TLS configuration failed", failure)
        }

        @Throws(CertificateException::class)
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            throw CertificateException("TLS configuration failed", failure)
        }

        /**
         * An empty issuer list means no CA is advertised as acceptable.
         */
        override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
    }
}
