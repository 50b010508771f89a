// Starts the stand-ins for tests and the start (AppStart): the backend (Backend), the DNS responder
// (DnsResponder), and the settings that point the app at them. It also plays the part of the device around the app
// where Robolectric does not: a connected network, and started services actually run.
//
// Settings (system properties, read by the stand-ins; nothing else names a host):
//   stubs.backend  the backend address NativeLib.getBase hands out (https://api.backend.test:PORT/)
//   stubs.stream   where stream URLs point (http://127.0.0.1:PORT/)
//   stubs.dns      the DNS server every UDP lookup goes to (127.0.0.1:PORT)
//   stubs.doh      the URL every DNS-over-HTTPS lookup goes to (http://127.0.0.1:PORT/dns-query)
package stubs

import android.app.Service
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities
import network.ApiCallback
import network.EventLogger
import java.io.File
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object StandIns {
    /** The backend's host name; the DNS responder answers it (and pro.ip-api.com) with 127.0.0.1. */
    const val BACKEND_HOST = "api.backend.test"

    /** The backend stand-in's data file. */
    val dataFile = File("stubs/backend-data.json")

    lateinit var backend: Backend
        private set
    private var dns: DnsResponder? = null

    /**
     * Starts the stand-ins once per test JVM and sets the settings; each call marks the network connected and forgets
     * the services an earlier test's app started.
     */
    @JvmStatic
    @Synchronized
    fun start() {
        services.clear()
        if (dns == null) {
            val responder = DnsResponder(setOf(BACKEND_HOST, "pro.ip-api.com"))
            val server = Backend(JSON.parseObject(dataFile.readText()), Files.createTempDirectory("stand-ins").toFile(), responder)
            server.start(BACKEND_HOST)
            backend = server
            dns = responder
            System.setProperty("stubs.backend", "https://$BACKEND_HOST:${server.httpsPort}/")
            System.setProperty("stubs.stream", "http://127.0.0.1:${server.httpPort}/")
            System.setProperty("stubs.doh", "http://127.0.0.1:${server.httpPort}/dns-query")
            System.setProperty("stubs.dns", "127.0.0.1:${responder.port}")
        }
        connectNetwork()
    }

    /** Robolectric's default network has no capabilities; a device here is online. */
    @JvmStatic
    fun connectNetwork() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    private val services = HashMap<Class<out Service>, ServiceController<out Service>>()
    private var startId = 0

    /**
     * Runs the services the app has started or stopped since the last call, as Android would (Robolectric only
     * records startService/stopService): a service is created once, then gets each start; a stop destroys it.
     */
    @JvmStatic
    fun runStartedServices() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedService ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Service>
            val controller = services.getOrPut(type) { Robolectric.buildService(type, intent).create() }
            // Start ids come from one counter shared by all services and kept across tests, while
            // Android counts them for each service.
            controller.get().onStartCommand(intent, 0, ++startId)
        }
        while (true) {
            val intent = app.nextStoppedService ?: break
            services.remove(Class.forName(intent.component!!.className))?.destroy()
        }
    }

    /** Signs the active account in the way the login screen stores it: the token, then the user info, in the prefs. */
    @JvmStatic
    fun signIn() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
        val done = CountDownLatch(2)
        EventLogger.getInstance().request("loginByCode", JSONObject().fluentPut("loginCode", activeAccount()), object : ApiCallback() {
            override fun onSuccess(json: JSONObject) {
                prefs.edit().putString("token", JSON.parseObject(json.getString("reData")).getString("token")).commit()
                done.countDown()
                EventLogger.getInstance().request("userinfo", JSONObject(), object : ApiCallback() {
                    override fun onSuccess(json: JSONObject) {
                        prefs.edit().putString("userInfo", json.getString("reData")).commit()
                        done.countDown()
                    }
                }, null)
            }
        }, null)
        check(done.await(60, TimeUnit.SECONDS)) { "not signed in" }
    }

    /** An account number from the data file whose end date has not passed. */
    @JvmStatic
    fun activeAccount(): String = accounts().first { !it.second }.first

    /** An account number from the data file whose end date has passed. */
    @JvmStatic
    fun expiredAccount(): String = accounts().first { it.second }.first

    private fun accounts(): List<Pair<String, Boolean>> {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(System.currentTimeMillis())
        return JSON.parseObject(dataFile.readText()).getJSONArray("accounts").map {
            val account = it as JSONObject
            account.getString("code") to (account.getString("endDate") < today)
        }
    }
}
