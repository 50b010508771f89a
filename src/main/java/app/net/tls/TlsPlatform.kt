package app.net.tls

import adapter.ConscryptProvider
import adapter.ConscryptProviderCheck
import adapter.Jdk9Provider
import adapter.OpenSslProvider
import adapter.ProviderAdapter
import adapter.TlsProvider
import adapter.TrustManagerCleaner
import android.annotation.SuppressLint
import android.net.http.X509TrustManagerExtensions
import android.os.Build
import android.security.NetworkSecurityPolicy
import cleaner.FallbackCertificateChainCleaner
import com.google.common.hash.CertificateChainCleaner
import okhttp3.Protocol
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

class TlsPlatform() : BaseTlsPlatform() {

    @SuppressLint("NewApi")
    override
    /**
     * isCleartextTrafficPermitted(String) needs API 24, hence the lint suppression.
     */
    fun isCleartextTrafficPermitted(hostname: String): Boolean {
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
    }

    override
    fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner {
        // Prefer X509TrustManagerExtensions. Note that this will be null if the runtime
        // TrustManager isn't compatible with X509TrustManagerExtensions.
        var extensions: X509TrustManagerExtensions? = null
        try {
            extensions = X509TrustManagerExtensions(trustManager)
        } catch (_e: IllegalArgumentException) {
        }
        if (extensions != null) {
            return TrustManagerCleaner(trustManager, extensions)
        }

        // Used when X509TrustManagerExtensions rejects the trust manager; it indexes that
        // manager's trust roots.
        return FallbackCertificateChainCleaner(buildTrustRootIndex(trustManager))
    }

    override
    fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // Only the first matching provider configures the socket. With no match, the socket is
        // left unchanged.
        providers.firstOrNull { it.matchesSocket(sslSocket) }?.configureTlsExtensions(sslSocket, hostname, protocols)
    }

    override
    /**
     * Null when no provider matches the socket.
     */
    fun selectProtocol(sslSocket: SSLSocket): String? = providers.firstOrNull {
        it.matchesSocket(
            sslSocket
        )
    }?.getSelectedProtocol(sslSocket)


    val providers: ArrayList<TlsProvider>

    companion object {
        @JvmStatic
        val isAndroidTenPlus = BaseTlsPlatform.isAndroid() && Build.VERSION.SDK_INT >= 29
    }

    init {
        // List order sets priority. listOfNotNull drops the Conscrypt check below API 29.
        val providers = listOfNotNull<TlsProvider>(
            if (BaseTlsPlatform.isAndroid() && Build.VERSION.SDK_INT >= 29) ConscryptProviderCheck() else null,
            ProviderAdapter(ConscryptProvider.factory),
            ProviderAdapter(Jdk9Provider.factory),
            ProviderAdapter(OpenSslProvider.factory)
        )

        // Unsupported providers are filtered once here, so later lookups never call isSupported.
        this.providers = ArrayList<TlsProvider>()
        for (p in providers) {
            if (p.isSupported()) {
                this.providers.add(p)
            }
        }
    }


}
