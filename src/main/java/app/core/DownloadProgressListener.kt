package app.core

import android.app.ProgressDialog
import android.os.Handler
import android.os.Looper
import network.ProgressResponseBody
import java.io.File

/**
 * Shows the APK download progress in [progressDialog]; when the download ends it closes the dialog and opens
 * the installer for [cacheApk].
 */
class DownloadProgressListener(
    private val progressDialog: ProgressDialog,
    private val controller: AppUpdater,
    private val cacheApk: String
) : ProgressResponseBody.Listener {
    override fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
        // Progress arrives on the download thread, so the dialog and activity calls are posted to
        // the main thread.
        Handler(Looper.getMainLooper()).post {
            // A zero or negative length leaves the bar as it is. Example: 512 of 2048 bytes shows
            // 25.
            if (contentLength > 0) {
                progressDialog.max = 100
                progressDialog.progress = (bytesRead * 100 / contentLength).toInt()
            }
            if (done) {
                progressDialog.dismiss()
                controller.appActivity.startActivity(controller.buildOpenFileIntent(File(cacheApk)))
            }
        }
    }
}
