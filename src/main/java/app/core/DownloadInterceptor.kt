/*
 * Wraps each response body in a ProgressResponseBody fed by a new DownloadProgressListener, which
 * gets the shared dialog, the updater and the cache path; a response without a body throws.
 */
package app.core

import android.app.ProgressDialog
import network.ProgressResponseBody
import okhttp3.Interceptor
import okhttp3.Response

class DownloadInterceptor(val progressDialog: ProgressDialog, val controller: AppUpdater, val cacheApk: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val listener = DownloadProgressListener(progressDialog, controller, cacheApk)
        return response.newBuilder().body(ProgressResponseBody(response.body!!, listener)).build()
    }
}
