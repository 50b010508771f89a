package com.google.chuangke.page

import android.app.AlertDialog
import android.content.Context
import app.core.DialogClickListener2
import com.google.heatlivebackup.R
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.tallaria.json.NativeLib
import org.greenrobot.eventbus.EventBus
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Handles the test login ("logintest") reply and saves its token before user info is loaded.
 */
class TokenSaveCallback(private val activity: SplashActivity) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        // No answer: the chain stops at a dialog whose TRY AGAIN runs it again.
        activity.runOnUiThread {
            NetworkCheckTask(activity, 0).showDialog("Unable to reach the server, please check the network and try again.", true)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        var obj: JSONObject? = null

        try {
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
        // Any code other than 1, including none, shows the failure dialog on the UI thread.
        if (code != 1) {
            val fragment = activity
            // OK goes on to the login screen
            fragment.runOnUiThread {
                AlertDialog.Builder(activity, R.style.XUpdate_DialogTheme).setMessage("Test login failed.")
                    .setPositiveButton("OK", DialogClickListener2(activity, 0)).setCancelable(false).show()
            }
            return
        }

        // 保存新的token到本地
        val reData: String = obj.getString("reData")
        val newObj: JSONObject = JSON.parseObject(reData)
        val token: String? = newObj.getString("token")
        activity.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit().also {
            it.putString("token", token)
            // commit writes synchronously, so the token is on disk before the event below is
            // posted.
            it.commit()
        }

        // 发送获取用户信息事件
        EventBus.getDefault().post(LoadInfoEvent(LoadInfo.GET_USER_INFO))
    }


}
