/*
 * Builds one OkHttp client with its own TLS trust, DNS and timeouts, and posts form-encoded
 * requests through it. request looks up the URL for a name and encodes the JSON payload with the
 * stored token via the native library. It then adds a separately encoded device-info field and any
 * extra params, and enqueues the POST with the caller's callback. buildDeviceInfo gathers OS, app
 * and device identifiers into JSON and encodes it with the fixed token '000'. getInstance lazily
 * creates one shared instance.
 */
package network

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import com.google.chuangke.common.Config
import com.tallaria.json.DeviceIdUtil
import com.tallaria.json.NativeLib
import java.io.InputStream
import java.net.Proxy
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

class EventLogger {
    val client: OkHttpClient

    /**
     * Takes the first X509TrustManager that WeekObserver builds from an empty stream array, or
     * WeekObserver.trustManager when that call returns null. If the array has no X509TrustManager,
     * trustManager stays null and the !! on it below throws.
     */
    init {
        var socketFactory: SSLSocketFactory? = null
        var trustManager: X509TrustManager? = null
        try {
            val trustManagers = WeekObserver.getTrustManagers(arrayOf<InputStream>())
            if (trustManagers != null) {
                for (tm in trustManagers) {
                    if (tm is X509TrustManager) {
                        trustManager = tm
                        break
                    }
                }
            } else {
                trustManager = WeekObserver.trustManager
            }
            val context: SSLContext = SSLContext.getInstance("TLS")
            context.init(null, arrayOf<TrustManager?>(trustManager), null)
            socketFactory = context.socketFactory
        } catch (e: NoSuchAlgorithmException) {
            // Algorithm or key setup errors are rethrown as AssertionError, so construction fails.
            throw AssertionError(e)
        } catch (e: KeyManagementException) {
            throw AssertionError(e)
        }

        // Sets 10-second connect, read and write limits; lookups go through ResolvingDns, no proxy
        // is used and failed connections are not retried.
        client = OkHttpClient.Builder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .readTimeout(10000, TimeUnit.MILLISECONDS)
            .writeTimeout(10000, TimeUnit.MILLISECONDS)
            .dns(ResolvingDns())
            .proxy(Proxy.NO_PROXY)
            .retryOnConnectionFailure(false)
            .sslSocketFactory(socketFactory!!, trustManager!!)
            .hostnameVerifier(AllowAllHostnameVerifier())
            .build()
    }

    fun request(name: String, data: JSONObject, callback: Callback, params: Map<String, String?>?) {

        // An unknown name sends nothing and never calls the callback.
        val requestUrl = Config.getInstance().getUrl(name) ?: return

        val sp = MyApplication.context
            .getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        // A missing or empty token is sent as '000'.
        var token = sp.getString("token", null)


        if (TextUtils.isEmpty(token)) {
            token = "000"
        }
        // The payload is encoded with the token and sent as the 'data' field.
        val body = NativeLib.getRequestData(MyApplication.context, token, data.toJSONString())

        val formBuilder = FormBody.Builder()
            .add("data", body)
        formBuilder.add("clientData", buildDeviceInfo())
        // Each extra param becomes a form field; a null value makes the !! throw.
        if (params != null) {
            for (key in params.keys) {
                formBuilder.add(key, params[key]!!)
            }
        }

        val dataBody = formBuilder.build()

        // The LANG header carries the default locale's language code, e.g. 'en'.
        val request = Request.Builder()
            .url(requestUrl)
            .header("LANG", Locale.getDefault().language)
            .method("POST", dataBody)
            .build()

        val call = client.newCall(request)
        call.enqueue(callback)
    }

    companion object {

        /**
         * Volatile so a thread checking outside the lock sees an instance assigned inside it.
         */
        @JvmField
        @Volatile
        var instance: EventLogger? = null
        /**
         * Fields set before an exception are kept: a failure in the package or identifier lookups
         * is printed and the partial object is still encoded. A missing ip is sent as the string
         * '{}'.
         */
        @SuppressLint("HardwareIds")
        fun buildDeviceInfo(): String {
            val clientObj = JSONObject()

            clientObj["deviceSystem"] = Build.VERSION.RELEASE
            clientObj["deviceName"] = Build.BRAND

            try {
                val sp =MyApplication.context
                    .getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                var ip = sp.getString("ip", null)
                if (TextUtils.isEmpty(ip)) {
                    ip = "{}"
                }
                clientObj["ip"] = ip

                val packageManager = MyApplication.context.packageManager
                val packageInfo = packageManager.getPackageInfo(
                    MyApplication.context.packageName, 0
                )
                clientObj["appPackage"] = packageInfo.packageName
                clientObj["appVersion"] = packageInfo.versionName
                clientObj["sn"] = DeviceIdUtil.getSN()
                clientObj["mac"] = DeviceIdUtil.getMac()
                clientObj["cpuId"] = DeviceIdUtil.getCPUId()
                clientObj["ssaId"] = Settings.Secure.getString(MyApplication.context.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Always encoded with the token '000', whatever token is stored.
            return NativeLib.getRequestData(MyApplication.context, "000", clientObj.toJSONString())
        }
        fun getInstance(): EventLogger {

            // Creates the shared instance on first use, checked again under the lock so two threads
            // make one; the public instance field can also be set directly.
            if (instance == null) {
                synchronized(EventLogger::class.java) {

                    if (instance == null) instance = EventLogger()
                }
            }
            return instance!!
        }

    }

}
