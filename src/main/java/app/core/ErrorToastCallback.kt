package app.core

import com.alibaba.fastjson.JSONObject
import app.log.LogHelper
import network.ApiCallback

class ErrorToastCallback : ApiCallback() {
    override fun onSuccess(reData: JSONObject) {
        if (reData.getInteger("code") != 1) {
            LogHelper.toast(reData.getJSONObject("reData").getString("msg"))
        }
    }

    override fun onError(msg: String) {
        LogHelper.toast(msg)
    }
}
