/*
 * Checks the server for a newer app version on the calling thread. When one exists, it shows an
 * update dialog on the UI thread, and the dialog's OK button hands off to UpdateClickListener.
 * Every path that shows no dialog ends in finishUpdateCheck, which posts CHECK_DEVICE_AUTH: an
 * empty reply, unparsable JSON, an equal or older version, or a thrown exception.
 */
package app.core

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.google.chuangke.common.Config
import com.google.chuangke.page.LoadInfo
import com.google.chuangke.page.LoadInfoEvent
import com.google.heatlivebackup.R
import org.greenrobot.eventbus.EventBus
import network.EventLogger
import okhttp3.Request
import java.util.concurrent.TimeUnit

class UpdateCheckTask(val controller: AppUpdater, val showMsg: Boolean) : Runnable {
    override fun run() {
        val appActivity = controller.appActivity

        fun checkVercode() {
            try {
                val link = Config.getInstance().getServerUrl() + "app/HeatLiveBackup.json"
                // A copy of the shared client gets a 5-second connect timeout; execute blocks, so
                // this runnable must not run on the main thread.
                val req = EventLogger.getInstance().client.newBuilder().connectTimeout(5, TimeUnit.SECONDS).build().newCall(Request.Builder().url(link).build())
                val resp = req.execute()
                val json = resp.body?.string()
                resp.close()
                if (TextUtils.isEmpty(json)) {
                    controller.finishUpdateCheck(this.showMsg)
                    return
                }
                val updateInfo = JSON.parseObject(json)
                if (updateInfo == null) {
                    controller.finishUpdateCheck(this.showMsg)
                    return
                }
                val appInfo = appActivity.packageManager.getPackageInfo(appActivity.packageName, 0)
                val localVer = appInfo.versionCode
                // A missing VersionCode comes back null and throws at the comparison, which the
                // catch turns into finishUpdateCheck. For example, remote 12 against local 10
                // shows the dialog, while 10 against 10 does not.
                val remoteVer = updateInfo.getInteger("VersionCode")
                if (remoteVer > localVer) {
                    appActivity.runOnUiThread {
                        val dialog = AlertDialog.Builder(appActivity).run {
                            setCancelable(false)
                            setTitle(R.string.msg_check_update)
                            // Ignore also dismisses the dialog, so for a forced update it posts
                            // CHECK_DEVICE_AUTH and then the dismiss listener posts
                            // TOAST_AND_EXIT.
                            setNegativeButton(R.string.ignore) { p0, p1 ->
                                EventBus.getDefault().post(LoadInfoEvent(LoadInfo.CHECK_DEVICE_AUTH))
                            }
                            if (updateInfo.getBooleanValue("ForceUpdate")) {
                                setOnDismissListener {
                                    EventBus.getDefault().post(LoadInfoEvent(LoadInfo.TOAST_AND_EXIT))
                                }
                            }
                            setView(R.layout.view_update_dialog)
                            this.create()
                        }
                        dialog.show()
                        // The button lives in the custom layout, so it is looked up after show(),
                        // once the dialog content exists.
                        dialog.findViewById<View>(R.id.btn_ok)!!.setOnClickListener(
                            UpdateClickListener(controller, dialog, updateInfo)
                        )
                    }
                } else {
                    controller.finishUpdateCheck(this.showMsg)
                }
            } catch (ex: Exception) {
                controller.finishUpdateCheck(this.showMsg)
            }
        }

        checkVercode()
    }

}
