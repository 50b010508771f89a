package app.core

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.google.chuangke.MyApplication
import com.tallaria.json.NativeLib
import network.EventLogger
import okhttp3.Request

/**
 * Fallback of the splash IP lookup (NetworkCheckTask): asks the backend for the client's network
 * info in the lookup's shape (countryCode, currentTime, query). The splash has not chosen a backend
 * address yet at that step, so the first one NativeLib.getBase gives is asked. Returns the reply
 * text, or null when there is no address or the server answers with an error.
 */
object AppInfoFetcher {
    @JvmStatic
    fun fetch(packageName: String, versionCode: Int): String? {
        // Index 0 takes the first backend address. An empty reply and "-1" both mean no address,
        // so both return null.
        val base = NativeLib.getBase(MyApplication.context, 0)
        if (TextUtils.isEmpty(base) || base == "-1") return null
        // Trailing slashes are cut so the path below joins with exactly one "/".
        val address = JSON.parseArray(base).getJSONObject(0).getString("s").trimEnd('/')
        val url = "$address/app/info.json?package=$packageName&versionCode=$versionCode"
        // execute blocks until the reply arrives, so call this off the main thread. use closes the
        // response on both return paths.
        EventLogger.getInstance().client.newCall(Request.Builder().url(url).build()).execute().use {
            return if (it.isSuccessful) it.body?.string() else null
        }
    }
}
