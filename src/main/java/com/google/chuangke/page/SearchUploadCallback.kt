/*
 * Logs the reply to a search upload at debug level: the error text on failure, or the reply's code
 * on success.
 */
package com.google.chuangke.page

import com.alibaba.fastjson.JSONObject
import network.ApiCallback
import app.log.LogHelper

class SearchUploadCallback : ApiCallback() {
    override fun onError(err: String) {
        LogHelper.log(android.util.Log.DEBUG, "SearchUploadCallback", "search upload failed:$err")
    }

    override fun onSuccess(jsonObject: JSONObject) {
        LogHelper.log(android.util.Log.DEBUG, "SearchUploadCallback", "search upload :${jsonObject.getInteger("code")}")
    }
}
