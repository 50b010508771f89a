/*
 * Runs the app self-update flow for one activity. finishUpdateCheck ends an update check with an
 * optional toast and a CHECK_DEVICE_AUTH event. downloadApk fetches a package into the activity's
 * cache directory and shows its progress in a dialog. The download is enqueued, so
 * DownloadInterceptor and DownloadCallback run on OkHttp's threads and share the same dialog and
 * cache path. buildOpenFileIntent makes a view intent for a downloaded file, typed by getMimeType.
 */
package app.core

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.content.FileProvider
import com.google.chuangke.common.Config
import com.google.chuangke.page.LoadInfo
import com.google.chuangke.page.LoadInfoEvent
import com.google.heatlivebackup.R
import org.greenrobot.eventbus.EventBus
import network.EventLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class AppUpdater(val appActivity: Activity) {
    /**
     * Safe to call from a worker thread: the toast is posted to the main looper, while the
     * CHECK_DEVICE_AUTH event is posted from the calling thread whether or not a message is shown.
     */
    fun finishUpdateCheck(showMsg: Boolean) {
        if (showMsg) Handler(Looper.getMainLooper()).post {
            Toast.makeText(appActivity, R.string.upgrade_no_new_version, Toast.LENGTH_SHORT).show()
        }
        EventBus.getDefault().post(LoadInfoEvent(LoadInfo.CHECK_DEVICE_AUTH))
    }

    fun downloadApk(apkName: String, downloadUrl: String) {
        // The user can't cancel the dialog, so it stays up until code dismisses it.
        val progressDialog = ProgressDialog(appActivity, R.style.XUpdate_DialogTheme)
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(appActivity.getString(R.string.upgrade_download_progress))
        progressDialog.show()

        // The package goes straight into the cache directory, for example cacheDir + "/" +
        // "update.apk".
        val cacheApk = appActivity.cacheDir.toString() + File.separator + apkName
        // A relative link is joined to the configured base URL, so "app/x.apk" becomes baseUrl +
        // "app/x.apk"; anything starting with http: or https: is used unchanged.
        val url = if (downloadUrl.startsWith("http:") || downloadUrl.startsWith("https:"))
            downloadUrl
        else
            Config.getInstance().baseUrl + downloadUrl
        // A new client is built from the shared one so that only this download carries the
        // progress interceptor; enqueue returns at once.
        EventLogger.getInstance().client
            .newBuilder()
            .addInterceptor(DownloadInterceptor(progressDialog, this, cacheApk))
            .build()
            .newCall(Request.Builder().get().url(url).build())
            .enqueue(DownloadCallback(progressDialog, cacheApk))
    }

    fun buildOpenFileIntent(file: File): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val uri = FileProvider.getUriForFile(appActivity, appActivity.applicationContext.packageName + ".fileProvider", file)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.setDataAndType(uri, getMimeType(file))
        } else {
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setDataAndType(Uri.fromFile(file), getMimeType(file))
        }
        return intent
    }

    /**
     * Runs on OkHttp's callback thread; a transport failure, an error status and a write error all
     * dismiss the shared dialog.
     */
    class DownloadCallback(private val progressDialog: ProgressDialog, private val cacheApk: String) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            progressDialog.dismiss()
        }

        override fun onResponse(call: Call, response: Response) {
            // An error status is a failed download: its page is not saved as the package.
            if (!response.isSuccessful) {
                response.close()
                onFailure(call, IOException("HTTP " + response.code))
                return
            }
            // The body is copied in 2048-byte chunks to the cache path, and any earlier file there
            // is overwritten.
            val inputStream = response.body!!.byteStream()
            var os: FileOutputStream? = null
            try {
                os = FileOutputStream(cacheApk)
                val bis = BufferedInputStream(inputStream)
                val b = ByteArray(2048)
                var len: Int
                // read returns -1 at the end of the stream, which ends the loop; len holds the
                // size of each chunk.
                while (bis.read(b).also { len = it } > -1) {
                    os.write(b, 0, len)
                }
                os.flush()
            } catch (e:IOException) {
                e.printStackTrace()
                // A broken download closes the dialog and leaves no partial package behind.
                progressDialog.dismiss()
                File(cacheApk).delete()
            } finally {
                // Both streams are closed on every path; os stays null if the file could not be
                // opened.
                inputStream.close()
                os?.close()
            }
        }
    }

    companion object {
        fun getMimeType(file: File): String {
            val name = file.name
            val extension = name.substring(name.lastIndexOf(".") + 1)
            if (extension == "apk") return "application/vnd.android.package-archive"
            return "*/*"
        }
    }
}
