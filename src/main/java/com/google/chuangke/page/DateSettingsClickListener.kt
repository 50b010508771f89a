/*
 * Closes the SplashActivity's dialog and opens the system date and time settings; the activity's
 * dialog must be set when the button is pressed.
 */
package com.google.chuangke.page

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

class DateSettingsClickListener(
    private val activity: SplashActivity
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, which: Int) {
        val fragment = activity
        fragment.dialog!!.dismiss()
        fragment.startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
    }

}
