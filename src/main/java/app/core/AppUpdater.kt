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
    fun finishUpdateCheck(showMsg: Boolean) {
        if (showMsg) Handler(Looper.getMainLooper()).post {
            Toast.makeText(appActivity, R.string.upgrade_no_new_version, Toast.LENGTH_SHORT).show()
        }
        EventBus.getDefault().post(LoadInfoEvent(LoadInfo.CHECK_DEVICE_AUTH))
    }

    fun downloadApk(apkName: String, url0: String) {
        val xui = ProgressDialog(appActivity, R.style.XUpdate_DialogTheme)
        xui.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        xui.setCancelable(false)
        xui.setMessage(appActivity.getString(R.string.upgrade_download_progress))
        xui.show()

        val cacheApk = appActivity.cacheDir.toString() + File.separator + apkName
        val url = if (url0.startsWith("http:") || url0.startsWith("https:"))
            url0
        else
            Config.getInstance().baseUrl + url0
        EventLogger.getInstance().client
            .newBuilder()
            .addInterceptor(DownloadInterceptor(xui, this, cacheApk))
            .build()
            .newCall(Request.Builder().get().url(url).build())
            .enqueue(DownloadCallback(xui, cacheApk))
    }

    fun buildOpenFileIntent(file: File): Intent {
        val i = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val uri = FileProvider.getUriForFile(appActivity, appActivity.applicationContext.packageName + ".fileProvider", file)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            i.addCategory(Intent.CATEGORY_DEFAULT)
            i.setDataAndType(uri, getMimeType(file))
        } else {
            i.addCategory(Intent.CATEGORY_DEFAULT)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.setDataAndType(Uri.fromFile(file), getMimeType(file))
        }
        return i
    }

    class DownloadCallback(private val xui: ProgressDialog, private val cacheApk: String) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            xui.dismiss()
        }

        override fun onResponse(call: Call, response: Response) {
            // An error status is a failed download: its page is not saved as the package.
            if (!response.isSuccessful) {
                response.close()
                onFailure(call, IOException("HTTP " + response.code))
                return
            }
            val inputStream = response.body!!.byteStream()
            var os: FileOutputStream? = null
            try {
                os = FileOutputStream(cacheApk)
                val bis = BufferedInputStream(inputStream)
                val b = ByteArray(2048)
                var len: Int
                while (bis.read(b).also { len = it } > -1) {
                    os.write(b, 0, len)
                }
                os.flush()
            } catch (e:IOException) {
                e.printStackTrace()
                // A broken download closes the dialog and leaves no partial package behind.
                xui.dismiss()
                File(cacheApk).delete()
            } finally {
                inputStream.close()
                os?.close()
            }
        }
    }

    companion object {
        fun getMimeType(file: File): String {
            val name = file.name
            val end = name.substring(name.lastIndexOf(".") + 1)
            if (end == "apk") return "application/vnd.android.package-archive"
            return "*/*"
        }
    }
}
