package network

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import com.tallaria.json.NativeLib
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Callback of a backend request: decodes the reply with NativeLib and hands the whole object
 * (code, reData) to [onSuccess]; a failed call or an unreadable reply goes to [onError].
 * Both run on OkHttp's thread.
 */
abstract class ApiCallback : Callback {

    open fun onSuccess(json: JSONObject) {}

    open fun onError(err: String) {}

    override fun onFailure(call: Call, e: IOException) {
        // A null message becomes an empty string.
        onError(e.message ?: "")
    }

    override fun onResponse(call: Call, response: Response) {
        val json: JSONObject
        try {
            // A missing body throws at body!!, and the catch sends that to onError as it does a
            // decode or parse failure.
            json = JSON.parseObject(NativeLib.getResponseData(MyApplication.context, response.body!!.string()))
        } catch (e: Exception) {
            Log.e("UserHelper", "api接口返回异常:" + call.request().url)
            onError(e.message ?: "")
            return
        }
        // Called outside the try, so an exception thrown in onSuccess is not reported as onError.
        onSuccess(json)
    }
}
