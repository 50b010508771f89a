/*
 * Handles the update dialog's OK button. It takes the file name from the last slash of
 * DownloadUrl, keeping the slash, so "x/app.apk" gives "/app.apk". It starts the download only
 * once installs from this app are allowed.
 */
package app.core

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import com.alibaba.fastjson.JSONObject

class UpdateClickListener(val controller: AppUpdater, val dialog: AlertDialog, val updateInfo: JSONObject) : View.OnClickListener {
    override fun onClick(v: View?) {
        val downloadUrl = updateInfo.getString("DownloadUrl")
        val apkName = downloadUrl.substring(downloadUrl.lastIndexOf('/'))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            controller.appActivity.applicationContext.packageManager.let {
                // On Android O and later, without the install permission the system settings page
                // opens and the dialog stays up with no download, so the user can grant it and
                // press OK again.
                if (!it.canRequestPackageInstalls()) {
                    val settingsIntent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${controller.appActivity.applicationContext.packageName}"))
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    controller.appActivity.startActivity(settingsIntent)
                    return@let
                }
                controller.downloadApk(apkName, downloadUrl)
                // Closing the dialog for the download is no refusal, so a forced update's dismiss
                // listener (toast and exit) must not run.
                dialog.setOnDismissListener(null)
                dialog.dismiss()
            }
        } else {
            controller.downloadApk(apkName, downloadUrl)
            dialog.setOnDismissListener(null)
            dialog.dismiss()
        }
    }
}
