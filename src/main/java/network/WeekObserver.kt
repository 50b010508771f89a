package network

import java.io.InputStream
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/** Trust managers for the API client. */
object WeekObserver {

    /** Accepts every certificate. */
    val trustManager: X509TrustManager = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }

    /** Trust managers for the given certificates, or null when none are given. */
    fun getTrustManagers(certificates: Array<InputStream>): Array<TrustManager>? {
        if (certificates.isEmpty()) return null
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        keyStore.load(null)
        val factory = CertificateFactory.getInstance("X.509")
        certificates.forEachIndexed { i, cert ->
            keyStore.setCertificateEntry(i.toString(), factory.generateCertificate(cert))
            cert.close()
        }
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        tmf.init(keyStore)
        return tmf.trustManagers
    }
}
