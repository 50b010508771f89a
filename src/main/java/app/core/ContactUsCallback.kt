/*
 * On code 1 the raw reData string is committed under contactUs before a sticky
 * ContactUsUpdatedEvent is posted, so subscribers, even ones that register later, read the new
 * value; other codes toast reData's msg.
 */
package app.core

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import app.core.ContactUsUpdatedEvent
import org.greenrobot.eventbus.EventBus
import app.log.LogHelper
import network.ApiCallback

class ContactUsCallback : ApiCallback() {
    override fun onSuccess(json: JSONObject) {
        if (json.getInteger("code") != 1) {
            LogHelper.toast(json.getJSONObject("reData").getString("msg"))
            return
        }

        val data = json.getString("reData")
        MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit().run {
            putString("contactUs", data)
            commit()
        }
        EventBus.getDefault().postSticky(ContactUsUpdatedEvent())
    }

    override fun onError(msg: String) {
        LogHelper.toast(msg)
    }
}
