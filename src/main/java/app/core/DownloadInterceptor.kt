package app.core

import android.app.ProgressDialog
import network.ProgressResponseBody
import okhttp3.Interceptor
import okhttp3.Response

class DownloadInterceptor(val xui: ProgressDialog, val controller: AppUpdater, val cacheApk: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val s = chain.proceed(chain.request())
        val callback = DownloadProgressListener(xui, controller, cacheApk)
        return s.newBuilder().body(ProgressResponseBody(s.body!!, callback)).build()
    }
}
