/*
 * Runs one action when a dialog button is pressed, chosen by the code fixed at construction; the
 * pressed button and the dialog passed in are ignored. Code 0 opens the login screen and closes
 * this activity. Code 1 replays the current channel in MainActivity. Any other code dismisses the
 * splash dialog and runs the splash's onResume again.
 */
package app.core

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.TagBean
import com.google.chuangke.page.LoginActivity
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.SplashActivity
import com.google.chuangke.player.LivePlayHelper

class DialogClickListener2(val activity: Activity, val code: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (this.code) {
            0 -> {
                activity.startActivity(
                    Intent(
                        activity,
                        LoginActivity::class.java
                    )
                )
                activity.finish()
            }
            1 -> {
                // Throws ClassCastException unless the activity given for code 1 is a
                // MainActivity.
                val mainActivity = activity as MainActivity
                // Reset the playback state and start the current channel again
                Config.getInstance().sourceIndex = 0
                LivePlayHelper.get().forceRefresh = true
                Config.getInstance().currentSource = null
                // Both !! lookups throw if no tag or channel is currently set.
                val tag: TagBean = Config.getInstance().currentTag!!
                val channel: ChannelBean = Config.getInstance().currentPlayChannel!!
                mainActivity.onChannelSelected(
                    tag,
                    channel,
                    null
                )
            }
            else -> {
                val splashActivity = activity as SplashActivity
                val dialog: Dialog = splashActivity.dialog!!
                dialog.dismiss()
                // Called directly, so the splash's resume steps run again without a lifecycle
                // change.
                splashActivity.onResume()
            }
        }
    }
}
