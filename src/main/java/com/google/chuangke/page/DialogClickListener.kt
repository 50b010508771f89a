/*
 * Handles the buttons of the splash screen's dialogs. Kind 0 dismisses the dialog and opens Wi-Fi
 * settings. Any other kind dismisses it and calls onResume, which restarts the loading chain at
 * its network check.
 */
package com.google.chuangke.page

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

class DialogClickListener  (val activity: SplashActivity, val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                activity.dialog!!.dismiss()
                activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
            else -> {
                activity.dialog!!.dismiss()
                activity.onResume()
            }
        }
    }
}
