package app.core

import android.app.Activity
import android.content.Context
import android.widget.Toast
import org.greenrobot.eventbus.EventBus
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import com.google.chuangke.page.LoadInfo
import com.google.chuangke.page.LoadInfoEvent
import com.google.chuangke.player.PlayerManager
import app.core.ContactUsUpdatedEvent
import network.ApiCallback

/**
 * Branches on the integer code: 1 stores the user info, 2 only shows the message, and anything
 * else also clears the stored login.
 */
class LoginCallback(val activity: Activity, val releaser: PlayerReleaser) :
    ApiCallback() {
    override
    fun onError(err: String) {
        activity.runOnUiThread { Toast.makeText(activity, err, Toast.LENGTH_SHORT).show() }
    }

    override
    fun onSuccess(json: JSONObject) {
        // A missing code gives null, which falls to the else branch.
        when (json.getInteger("code")) {
            1 -> {
                val userInfo = json.getString("reData")
                // The prefs are opened MODE_PRIVATE. commit writes synchronously, so userInfo is stored
                // before either event is posted.
                val editor = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit()
                editor.putString("userInfo", userInfo)
                editor.commit()
                EventBus.getDefault().post(ContactUsUpdatedEvent())
                PlayerManager.reset()
                EventBus.getDefault().post(LoadInfoEvent(LoadInfo.GET_RESOURCE))
            }

            // Code 2 keeps the stored userInfo and token untouched.
            2 -> {
                val msg = json.getJSONObject("reData").getString("msg")
                activity.runOnUiThread { Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show() }
            }

            else -> {
                // Throws if reData is not an object, because getJSONObject then returns null.
                val msg = json.getJSONObject("reData").getString("msg")
                // Drop the stored login before reporting the failure
                val editor = activity.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit()
                editor.remove("userInfo")
                editor.commit()
                val editor2 = activity.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit()
                editor2.remove("token")
                editor2.commit()
                // Toast must be shown on the UI thread. The Exit dialog (its button releases all)
                // is shown there too, after the message is queued.
                activity.runOnUiThread {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    ExitDialogTask(activity, msg, releaser).run()
                }
            }
        }
    }
}
