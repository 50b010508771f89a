package com.google.chuangke.page

import android.content.Intent
import android.util.Log
import network.EventLogger
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tallaria.json.DeviceIdUtil
import com.tallaria.json.NativeLib
import org.greenrobot.eventbus.EventBus
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import app.util.IpUpdatedEvent
import java.io.IOException

/**
 * Handles the device login reply; a failed request stops the chain at a dialog that can try again.
 */
class DeviceLoginCallback(private val activity: SplashActivity) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        // No answer: the chain stops at a dialog whose TRY AGAIN runs it again.
        activity.runOnUiThread {
            NetworkCheckTask(activity, 0).showDialog("Unable to reach the server, please check the network and try again.", true)
        }
    }

    @Throws(IOException::class)
    override fun onResponse(call: Call, response: Response) {
        var obj: JSONObject? = null

        try {
            // The body is decoded by NativeLib before JSON parsing; a decode or parse error logs the
            // URL and is handled as a failed request.
            obj = JSON.parseObject(NativeLib.getResponseData(activity, response.body!!.string()))
        } catch (exception: Exception) {
            Log.e("UserHelper", "api接口返回异常:" + call.request().url)
            onFailure(call, IOException(exception))
            return
        }

        if (obj == null) {
            return
        }
        val code: Int? = obj.getInteger("code")
        // A missing code counts as failure too, since null is not 1.
        if (code != 1) {
            // 跳转到登陆
            val fragment = activity
            val data = JSONObject().apply {
                put("cpuId", DeviceIdUtil.getCPUId())
                put("sn", DeviceIdUtil.getSN())
                put("mac", DeviceIdUtil.getMac())
            }
            // Device identifiers are logged before the user is sent to the login screen.
            EventLogger.getInstance().request("logdeviceinfo", data, LogoutCallback(), null)
            fragment.startActivity(Intent(fragment, LoginActivity::class.java))
            fragment.finish()
            return
        }
        val reDataText: String = obj.getString("reData")
        // reData holds JSON text, so it is parsed a second time; a missing token would throw here.
        val reData = JSON.parseObject(reDataText)
        val token: String = reData.getString("token")
        // The token is stored before the user info load is requested, so that load can read it.
        IpUpdatedEvent.saveString(activity, "token", token)
        EventBus.getDefault().post(
            LoadInfoEvent(
                LoadInfo.GET_USER_INFO
            )
        )
    }


}
