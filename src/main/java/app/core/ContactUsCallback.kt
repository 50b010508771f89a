package app.core

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import contactus.ContactUsUpdatedEvent
import eventbus.EventBus
import helper.LogHelper
import net.ApiCallback

class ContactUsCallback : ApiCallback() {
    override fun onSuccess(reData: JSONObject) {
        if (reData.getInteger("code") != 1) {
            LogHelper.toast(reData.getJSONObject("reData").getString("msg"))
            return
        }

        val json = reData.getString("reData")
        MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit().run {
            putString("contactUs", json)
            commit()
        }
        EventBus.getDefault().postSticky(ContactUsUpdatedEvent())
    }

    override fun onFailure(msg: String) {
        LogHelper.toast(msg)
    }
}
