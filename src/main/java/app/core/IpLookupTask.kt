/*
 * Runnable whose cmd picks one job: 0 fetches IP geolocation JSON, 1 posts StatusEvent(304, 0),
 * and any other value calls Libtvcar.run(). The lookup makes a blocking OkHttp call, so the task
 * must run off the main thread.
 */
package app.core

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import org.greenrobot.eventbus.EventBus
import io.binstream.libtvcar.Libtvcar
import app.util.IpUpdatedEvent
import network.EventLogger
import okhttp3.Request

class IpLookupTask(val cmd: Int) : Runnable {
    override fun run() {
        when (cmd) {
            0 -> {
                val link = "https://pro.ip-api.com/json/" + "?key=" + "YOUR_IP_API_KEY"+  "&fields=status,country,countryCode,region,regionName,city,district,zip,lat,lon,timezone,currentTime,org,as,query,isp"
                try {
                    val resp = EventLogger.getInstance().client.newCall(Request.Builder().url(link).build()).execute()
                    val body = resp.body?.string()
                    val info:JSONObject? = JSON.parseObject(body)
                    // A reply with a countryCode is stored whole under ip, while a null or
                    // country-less reply stores "{}". Both post a sticky IpUpdatedEvent, so
                    // listeners learn that a lookup finished.
                    if(info != null && !TextUtils.isEmpty(info.getString("countryCode"))) {
                        MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit().run {
                            putString("ip", body)
                            commit()
                        }
                        EventBus.getDefault().postSticky(IpUpdatedEvent())
                    }else{
                        MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit().run {
                            putString("ip", "{}")
                            commit()
                        }
                        EventBus.getDefault().postSticky(IpUpdatedEvent())
                    }
                } catch (e:Exception) {
                    e.printStackTrace()
                }
            }
            1 -> {
                EventBus.getDefault().post(StatusEvent(304, 0))
            }
            else -> {
                Libtvcar.run()
            }
        }
    }
}
