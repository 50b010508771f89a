/*
 * Handles the attention API response. A code other than 1 toasts the server's message. Otherwise
 * reData is parsed as an array, and the first item's attentionInfo is committed to the shared
 * preferences file and announced with a sticky AttentionUpdatedEvent.
 */
package app.core

import android.content.Context
import app.core.AttentionUpdatedEvent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import org.greenrobot.eventbus.EventBus
import app.log.LogHelper
import network.ApiCallback

class AttentionCallback : ApiCallback() {
    override fun onSuccess(json: JSONObject) {
        if (json.getInteger("code") != 1) {
            LogHelper.toast(json.getJSONObject("reData").getString("msg"))
            return
        }

        val data = json.getString("reData")
        try {
            // An empty array stores nothing and posts no event; parse or cast errors are only
            // printed.
            val array: JSONArray = JSON.parseArray(data)
            if (array.size > 0) {
                val item = array[0] as JSONObject
                val attention = item.getString("attentionInfo")
                MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit().run {
                    putString("attention", attention)
                    commit()
                }
                EventBus.getDefault().postSticky(AttentionUpdatedEvent())
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    override fun onError(msg: String) {
        LogHelper.toast(msg)
    }
}
