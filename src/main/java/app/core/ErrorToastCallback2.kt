package app.core

import com.alibaba.fastjson.JSONObject
import helper.LogHelper
import net.ApiCallback

class ErrorToastCallback2 : ApiCallback() {
    override fun onSuccess(reData: JSONObject) {
        if (reData.getInteger("code") != 1) {
            LogHelper.toast(reData.getJSONObject("reData").getString("msg"))
        }
    }

    override fun onFailure(msg: String) {
        LogHelper.toast(msg)
    }
}
