/*
 * Sends messages to logcat, either at a priority and tag the caller gives or at debug and error
 * level under the fixed LogHelper tag, and shows short toasts with the application context.
 */
package app.log

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.google.chuangke.MyApplication

/** Logcat and toast helper; callable from any thread. */
object LogHelper {
    private const val TAG = "LogHelper"

    /** [level] is an android.util.Log priority (3 = DEBUG). */
    @JvmStatic
    fun log(level: Int, tag: String, msg: String) {
        Log.println(level, tag, msg)
    }

    @JvmStatic
    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun logError(msg: String) {
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun toast(msg: String) {
        // Posting to the main looper lets worker threads ask for a toast.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(MyApplication.context, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
