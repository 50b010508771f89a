/*
 * Handles the server's reply on the OkHttp callback thread and picks one of three outcomes. A
 * network, decode or parse failure shows NetworkCheckTask's retry dialog on the UI thread. A code
 * other than 1 shows reData.msg as a toast. An enable value other than 1 opens LoginActivity and
 * ends the splash. Otherwise it posts a TEST_LOGIN LoadInfoEvent.
 */
package com.google.chuangke.page

import android.content.Intent
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tallaria.json.NativeLib
import org.greenrobot.eventbus.EventBus
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import android.widget.Toast
import java.io.IOException

/**
 * Handles the "testable" reply (whether test login is open): an error message, the login screen, or the TEST_LOGIN load step.
 */
class TestLoginCallback(private val activity: SplashActivity) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        // No answer: the chain stops at a dialog whose TRY AGAIN runs it again.
        activity.runOnUiThread {
            NetworkCheckTask(activity, 0).showDialog("Unable to reach the server, please check the network and try again.", true)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        var obj: JSONObject? = null

        try {
            // The body goes through NativeLib.getResponseData before parsing. Any exception is
            // sent to onFailure, so the user sees the same retry dialog as with no network.
            obj = JSON.parseObject(NativeLib.getResponseData(activity, response.body!!.string()))
        } catch (exception: Exception) {
            Log.e("UserHelper", "api接口返回异常:" + call.request().url)
            onFailure(call, IOException(exception))
            return
        }

        // A null parse result ends handling with no dialog or message.
        if (obj == null) {
            return
        }
        val code: Int? = obj.getInteger("code")
        if (code != 1) {
            // On error, reData is read as a JSON object. On success, it is read as a string and
            // parsed again.
            val reData: JSONObject = obj.getJSONObject("reData")
            val message: String? = reData.getString("msg")
            val fragment = activity
            fragment.runOnUiThread { Toast.makeText(activity, message, Toast.LENGTH_LONG).show() }
            return
        }
        val reDataText: String = obj.getString("reData")
        val reData: JSONObject = JSON.parseObject(reDataText)
        val enable: Int? = reData.getInteger("enable")

        // A missing enable value is not 1, so it also leads to the login screen.
        if (enable != 1) {
            // 跳转到登陆
            val fragment2 = activity
            fragment2.startActivity(Intent(fragment2, LoginActivity::class.java))
            fragment2.finish()
            return
        }

        EventBus.getDefault().post(LoadInfoEvent(LoadInfo.TEST_LOGIN))
    }


}
