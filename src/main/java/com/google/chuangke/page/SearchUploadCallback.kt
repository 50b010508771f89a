package com.google.chuangke.page

import com.alibaba.fastjson.JSONObject
import m2.ApiCallback
import t2.LogHelper

/**
 * Only logs the search upload result at level 3; a failure is not retried.
 */
class SearchUploadCallback : ApiCallback() {
    override fun onError(err: String) {
        LogHelper.instance.log(3, "search upload failed:$err")
    }

    override fun onSuccess(jsonObject: JSONObject) {
        LogHelper.instance.log(3, "search upload :${jsonObject.getInteger("code")}")
    }
}
