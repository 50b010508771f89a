/*
 * Runs the splash screen's region and clock checks. Kind 0 is handed to TaskExecutor and makes
 * blocking calls: it looks up the device's IP location, falls back to AppInfoFetcher, and compares
 * the reported time with the device clock. It then either stores the result and posts GET_BASE_URL
 * over EventBus, or stops at a dialog. Kind 1 is posted back to the UI thread by kind 0 to show
 * the date warning. showDialog and kind 1 store their dialog in activity.dialog, which the retry
 * listener and the splash's own checks read.
 */
package com.google.chuangke.page

import android.app.AlertDialog
import android.content.pm.PackageInfo
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.common.Config
import com.google.heatlivebackup.R
import org.greenrobot.eventbus.EventBus
import network.EventLogger
import okhttp3.Request
import app.core.AppInfoFetcher
import app.util.IpUpdatedEvent
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class NetworkCheckTask (val activity: SplashActivity, val kind: Int) :Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                var ipInfo: JSONObject? = null
                var usedFallback: Boolean = false

                val call = Request.Builder()
                    .url("https://pro.ip-api.com/json/?key=YOUR_IP_API_KEY&fields=status,country,countryCode,region,regionName,city,district,zip,lat,lon,timezone,currentTime,org,as,query,isp")
                    .build()
                try {
                    // This is a copy of the shared client with only the connect timeout lowered to
                    // 5 seconds, so a missing network fails fast and the shared client is left
                    // unchanged.
                    val client = EventLogger.getInstance().client.newBuilder().apply {
                        connectTimeout(5L, TimeUnit.SECONDS)
                    }.build()
                    val response = client.newCall(call).execute()
                    // Any failure here, including a null body or bad JSON, is printed and leaves
                    // ipInfo null, which sends control to the fallback below.
                    ipInfo = JSON.parseObject(response.body!!.string())
                    response.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // If the lookup failed or has no countryCode, the reply from AppInfoFetcher is
                // used instead. usedFallback marks this so the IP is later shown in parentheses.
                if (ipInfo == null || TextUtils.isEmpty(ipInfo.getString("countryCode"))) {
                    try {
                        val packageInfo: PackageInfo =
                            activity.packageManager.getPackageInfo(activity.packageName, 0)
                        val versionCode: Int = packageInfo.versionCode
                        val appInfo: String? =
                            AppInfoFetcher.fetch(activity.packageName, versionCode)
                        // If this fallback throws, ipInfo keeps its earlier value and usedFallback
                        // stays false. That earlier value may be null or an object with no
                        // countryCode.
                        val appObj = JSON.parseObject(appInfo)
                        ipInfo = appObj
                        usedFallback = true
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
                if (ipInfo != null) {
                    try {
                        //判断本地时间与服务器时间是否一致
                        val dateStr: String = ipInfo.getString("currentTime")
                        val sdf: SimpleDateFormat =
                            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
                        // The pattern needs an offset such as +0800 after the seconds. A missing
                        // or unparsable currentTime throws and is caught below, so the chain goes
                        // on without the clock check.
                        val date: Date? = sdf.parse(dateStr)
                        if (date != null) {
                            val currentTime: Long = Date().time
                            val timeDifference: Long = abs(date.time - currentTime)
                            // Three days is 259,200,000 ms, which fits in an Int. For example, a
                            // clock 4 days off gives 345,600,000, so the chain stops at the date
                            // warning, nothing is saved, and GET_BASE_URL is not posted.
                            if (timeDifference > 3 * 24 * 60 * 60 * 1000) {
                                activity.runOnUiThread(
                                    NetworkCheckTask(activity, 1))
                                return
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                // The TEST platform skips the region check and posts GET_BASE_URL even when no
                // lookup answered.
                if (Config.platform == Config.Platform.TEST) {
                    // with neither lookup answering, "{}" is stored, as for no network
                    IpUpdatedEvent.saveString(activity, "ip", ipInfo?.toJSONString() ?: "{}")
                    EventBus.getDefault().post(LoadInfoEvent(LoadInfo.GET_BASE_URL))
                    return
                }
                if (ipInfo != null && !TextUtils.isEmpty(ipInfo.getString("countryCode"))) {
                    val countryCode = ipInfo.getString("countryCode")
                    // The code is compared in upper case with Locale.ROOT, so "cn" matches too and
                    // the device locale can't change the result.
                    if (countryCode.uppercase(Locale.ROOT) == "CN") {
                        // query holds the IP, and the parentheses mark a value taken from the
                        // fallback reply. This dialog has no retry, only EXIT.
                        val ipStr = if (usedFallback) "(${ipInfo.get("query")})"
                        else ipInfo.get("query").toString()
                        activity.runOnUiThread { showDialog("Sorry, the service is not available in your region.\n$ipStr", false) }
                    } else {
                        IpUpdatedEvent.saveString(activity, "ip", ipInfo.toJSONString())
                        EventBus.getDefault().post(LoadInfoEvent(LoadInfo.GET_BASE_URL))
                    }
                } else {
                    // This is reached when both lookups failed or neither gave a countryCode. TRY
                    // AGAIN re-runs the chain through onResume.
                    activity.runOnUiThread { showDialog("Unable to get network information, please check the network and try again.", true) }
                }
            }
            else -> {
                // The warning is skipped while any dialog is already showing, so repeated passes
                // don't stack dialogs.
                if (activity.dialog == null || !activity.dialog!!.isShowing()) {
                    // 获取当前时间
                    val currentDate = Date()
                    // 创建 SimpleDateFormat 对象
                    val dateFormat: DateFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
                    // 格式化日期
                    val formattedDate: String = dateFormat.format(currentDate)
                    Config.getInstance()
                    // Clears the region as SplashActivity.onCreate does, so the retried chain
                    // starts without one.
                    Config.region = null
                    val builder = AlertDialog.Builder(
                        activity, R.style.XUpdate_DialogTheme
                    )
                        .setMessage(
                            """
                        Please make sure your device Date and Time are set correctly.
                        ${formattedDate}
                        """.trimIndent()
                        )
                        .setNegativeButton(
                            "TRY AGAIN",
                            DialogClickListener(activity, 1)
                        )
                        .setPositiveButton(
                            "OPEN DATE SETTINGS", DateSettingsClickListener(activity)).setCancelable(false)
                    activity.dialog = builder.create()
                    activity.dialog!!.show()
                    // Buttons exist only after show(), so styling and focus must come after it.
                    val positiveButton = activity.dialog!!.getButton(AlertDialog.BUTTON_POSITIVE)
                    val negativeButton = activity.dialog!!.getButton(AlertDialog.BUTTON_NEGATIVE)
                    activity.styleButton(positiveButton)
                    activity.styleButton(negativeButton)
                    // Focus starts on TRY AGAIN, so the default key press retries.
                    negativeButton.requestFocus()
                }
            }
        }
    }

    /**
     * A dialog the chain stops at: EXIT closes the splash, TRY AGAIN (when [retry]) runs the chain again. The
     * splash's request callbacks show it too when a request fails.
     */
    fun showDialog(message: String, retry: Boolean) {
        val builder = AlertDialog.Builder(activity, R.style.XUpdate_DialogTheme)
            .setMessage(message)
            .setPositiveButton("EXIT", FinishClickListener(activity))
            .setCancelable(false)
        // Without retry, only EXIT is offered, so the chain can't restart from this dialog.
        if (retry) builder.setNegativeButton("TRY AGAIN", DialogClickListener(activity, 1))
        activity.dialog = builder.create()
        activity.dialog!!.show()
        activity.styleButton(activity.dialog!!.getButton(AlertDialog.BUTTON_POSITIVE))
        activity.dialog!!.getButton(AlertDialog.BUTTON_NEGATIVE)?.let { activity.styleButton(it); it.requestFocus() }
    }
}
