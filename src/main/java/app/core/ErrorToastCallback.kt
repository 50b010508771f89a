/*
 * For calls whose result isn't needed: only a code other than 1 or a transport error is shown, as
 * a toast.
 */
package app.core

import com.alibaba.fastjson.JSONObject
import app.log.LogHelper
import network.ApiCallback

class ErrorToastCallback : ApiCallback() {
    override fun onSuccess(json: JSONObject) {
        if (json.getInteger("code") != 1) {
            LogHelper.toast(json.getJSONObject("reData").getString("msg"))
        }
    }

    override fun onError(msg: String) {
        LogHelper.toast(msg)
    }
}
