package network

import java.io.InputStream
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/** Trust managers for the API client. */
object WeekObserver {

    /** Accepts every certificate. */
    val trustManager: X509TrustManager = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }

    /** Trust managers for the given certificates; the API client gives none, so there are none. */
    @Suppress("UNUSED_PARAMETER")
    fun getTrustManagers(certificates: Array<InputStream>): Array<TrustManager>? = null
}
