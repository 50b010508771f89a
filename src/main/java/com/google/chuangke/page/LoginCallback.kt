/*
 * Handles the reply to an account login on LoginActivity. A reply with code 1 carries a token: any
 * stored token is logged out first, the new token is saved to traveler_cfg_data, and a userinfo
 * request follows with app.core.LoginCallback taking over. Any other reply hides the loading
 * dialog and shows the reply's message in tvFailed.
 */
package com.google.chuangke.page

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import android.view.View
import com.google.chuangke.page.dialog.LoadingDialogHelper
import app.core.PlayerReleaser
import network.ApiCallback
import network.EventLogger

class LoginCallback (val activity: LoginActivity) : ApiCallback() {

    // A failed request shows its error where a refusal shows its message.
    override fun onError(err: String) {
        activity.runOnUiThread {
            LoadingDialogHelper.instance.dismiss()
            activity.tvFailed.text = err
            activity.tvFailed.visibility = View.VISIBLE
        }
    }

    override fun onSuccess(jsonObject: JSONObject) {
        if (jsonObject.getInteger("code") == 1) {
            if (!TextUtils.isEmpty(activity.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).getString("token", null))) {
                // This is sent before the new token is written, so the logout request goes out
                // while the previous token is still stored.
                EventLogger.getInstance().request("logout", JSONObject(), LogoutCallback(), null)
            }
            val reData = JSON.parseObject(jsonObject.getString("reData"))
            val token = reData.getString("token")
            val sharedPreferences = activity.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
            // commit writes synchronously, so the token is saved before the userinfo request below
            // is sent.
            sharedPreferences.edit().putString("token", token).commit()
            EventLogger.getInstance().request("userinfo",
                JSONObject(), app.core.LoginCallback(
                    activity, PlayerReleaser.InstanceHolder.instance), null)
        } else {
            val result = jsonObject.getJSONObject("reData")
            val msg = result.getString("msg")
            activity.runOnUiThread {
                LoadingDialogHelper.instance.dismiss()
                activity.tvFailed.text = msg
                activity.tvFailed.visibility = View.VISIBLE
            }
        }
    }
}
