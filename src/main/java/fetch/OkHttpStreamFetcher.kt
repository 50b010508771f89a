/*
 * Loads a Glide URL over OkHttp and hands Glide an InputStream. loadData builds a request with the
 * URL's headers, stores the callback and enqueues the call with this object as the OkHttp
 * Callback, so the result arrives later in onResponse or onFailure. A 2xx response is wrapped in a
 * length-aware stream and passed to onDataReady; any other status or an IOException goes to
 * onLoadFailed. cleanup closes the stream and body that onResponse stored, and cancel stops the
 * call in flight.
 */
package fetch

import android.util.Log
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.HttpException
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.util.Preconditions
import com.bumptech.glide.util.ContentLengthInputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Fetches an [InputStream] using the okhttp library.
 */
class OkHttpStreamFetcher(
    val callFactory: Call.Factory,
    val glideUrl: GlideUrl
) : DataFetcher<InputStream>, Callback {
    var stream: InputStream? = null
    var responseBody: ResponseBody? = null
    var callback: DataFetcher.DataCallback<in InputStream>? = null
    /**
     * Volatile so cancel, which may run on a different thread, sees the call that loadData
     * assigned.
     */
    @Volatile var call: Call? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        val requestBuilder = Request.Builder().url(glideUrl.toStringUrl())
        val headers = glideUrl.headers
        for ((key, value) in headers.entries) {
            requestBuilder.addHeader(key, value)
        }
        val request = requestBuilder.build()
        // Set before enqueue so it is present by the time onResponse or onFailure runs.
        this.callback = callback

        call = this.callFactory.newCall(request)
        call!!.enqueue(this)
    }

    override fun cleanup() {
        try {
            stream?.close()
        } catch (e: IOException) {

            // Ignored
        }

        responseBody?.close()
        callback = null
    }

    override fun cancel() {
        // Read once into a local so the null check and the cancel act on the same value.
        val local = call
        local?.cancel()
    }

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.REMOTE
    }

    override fun onResponse(call: Call, response: Response) {
        responseBody = response.body
        // Only codes 200 to 299 count as success; for example, 404 reports an HttpException
        // carrying the status message and 404.
        if (response.code in 200..299) {
            Preconditions.checkNotNull(responseBody)
            val contentLength = responseBody!!.contentLength()
            // The stream and body are kept in fields so cleanup can close them after Glide has
            // read the data.
            stream = ContentLengthInputStream.obtain(
                responseBody!!.source().inputStream(), contentLength
            )
            callback!!.onDataReady(stream)
        } else {
            callback!!.onLoadFailed(HttpException(response.message, response.code))
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(
                TAG, "OkHttp failed to obtain result", e
            )
        }
        callback!!.onLoadFailed(e)
    }

    companion object {
        private val TAG = "OkHttpFetcher"
    }
}
