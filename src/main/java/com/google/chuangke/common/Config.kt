package com.google.chuangke.common

import android.content.Context
import android.util.Base64
import com.google.chuangke.MyApplication
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.TagBean
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * Process-wide settings: the backend address found at start-up and the URLs derived from it, the
 * device SN, and the playing state (tag, channel, programme, live or catch-up). The current tag
 * and channel are kept in "traveler_cfg_data" so that the next start finds them.
 */
class Config private constructor() {

    enum class Platform { USA, USA_PRE, TEST }

    /** SN from NativeLib.getSystemInfo; "-1" when the device has none. */
    var deviceAuthSN: String = ""

    /** Backend address from NativeLib.getBase; null until SplashUrlTask finds one. */
    var serverAddress: String? = null
        /**
         * Only updateServerAddress changes it.
         */
        private set

    fun updateServerAddress(address: String) {
        serverAddress = address
    }

    /** The backend address ending with "/". */
    val baseUrl: String
        get() = serverAddress.orEmpty().let { if (it.endsWith("/")) it else "$it/" }

    /** Where the update file lies. */
    fun getServerUrl(): String = baseUrl

    /** Channel logos are `logoBaseUrl + channelId + ".png"`. */
    val logoBaseUrl: String
        get() = baseUrl + "logo/"

    /** The URL of an API the app sends, or null for a name it does not know (the request is dropped). */
    fun getUrl(name: String): String? {
        // Unknown names return null at once. Known names also return null until an address is set.
        // Example: "getinfo" gives baseUrl + "api/getinfo.htm".
        if (name !in API_NAMES) return null
        return serverAddress?.let { baseUrl + "api/" + name + ".htm" }
    }

    /**
     * Read from preferences when the instance is made. A saved value that cannot be read back
     * becomes null.
     */
    var currentTag: TagBean? = load(KEY_TAG)
        set(value) {
            // Every assignment also writes to preferences, so assigning null clears the saved
            // value.
            field = value
            save(KEY_TAG, value)
        }

    var currentPlayChannel: ChannelBean? = load(KEY_CHANNEL)
        set(value) {
            field = value
            save(KEY_CHANNEL, value)
        }

    /** The programme played back in catch-up mode. */
    var currentPlayEpg: EpgBean? = null

    /** 0 live, 1 catch-up playback of an EPG programme. */
    var playbackMode: Int = 0

    /** The favourites tag (-4) is the current one. */
    var isFavorite: Boolean = false

    /** Locked tags were opened with the right code in this session. */
    var unlocked: Boolean = false

    var isStartupPreview: Boolean = false

    var sourceIndex: Int = 0

    var currentSource: String? = null

    companion object {
        private const val PREFS = "traveler_cfg_data"
        private const val KEY_TAG = "currentTag"
        private const val KEY_CHANNEL = "currentChannel"

        private val API_NAMES = setOf(
            "getinfo", "logdeviceinfo", "testable", "logintest", "userinfo", "logout", "loginByCode",
            "getFaqList", "getContactList", "getAttentionList", "buildpalybackuid", "getdata", "feedback"
        )

        /** The build's platform; TEST skips the country check. */
        @JvmStatic
        var platform: Platform = Platform.USA

        @JvmStatic
        var region: String? = null

        /** The instance; set to null on exit so the next start reads the saved state again. */
        @JvmStatic
        var cachedConfig: Config? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): Config = cachedConfig ?: Config().also { cachedConfig = it }

        private fun prefs() = MyApplication.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        /**
         * Java serialization, then Base64 without line breaks so the value fits one preference
         * string. If a bean class changes incompatibly, load returns null.
         */
        private fun save(key: String, bean: Serializable?) {
            val text = bean?.let {
                val bytes = ByteArrayOutputStream()
                ObjectOutputStream(bytes).use { out -> out.writeObject(it) }
                Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)
            }
            prefs().edit().putString(key, text).apply()
        }

        @Suppress("UNCHECKED_CAST")
        private fun <T> load(key: String): T? {
            // A missing key and any decoding or class failure all give null.
            val text = prefs().getString(key, null) ?: return null
            return try {
                ObjectInputStream(ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))).use { it.readObject() as T }
            } catch (e: Exception) {
                null
            }
        }
    }
}
