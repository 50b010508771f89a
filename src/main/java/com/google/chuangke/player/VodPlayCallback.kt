package com.google.chuangke.player

import app.log.LogHelper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.page.MainActivity
import network.ApiCallback

/**
 * Answer to "buildpalybackuid" for a past programme: its playback id starts the catch-up play on the main thread;
 * a refusal shows the server's message.
 */
class VodPlayCallback(private val bean: EpgBean, private val activity: MainActivity) : ApiCallback() {

    override fun onSuccess(json: JSONObject) {
        // Any code but 1, a missing one too, counts as a refusal.
        if (json.getInteger("code") != 1) {
            // Here reData is read as an object; on success it is parsed from its string form.
            LogHelper.toast(json.getJSONObject("reData").getString("msg"))
            return
        }
        val uid = JSON.parseObject(json.getString("reData")).getString("uid")
        // The callback runs on OkHttp's thread, so play is posted to the main thread.
        activity.runOnUiThread(CatchUpPlayTask(activity, uid, bean))
    }

    override fun onError(err: String) {
        LogHelper.toast(err)
    }
}
