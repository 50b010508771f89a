/*
 * Keeps one shared ChannelInfoDialog and reuses it while it is open instead of creating another. A
 * single Timer runs two tasks. The first closes the dialog 6 seconds after the last show call. The
 * second, for playback, posts a progress runnable to the UI thread every second. Each show call
 * cancels the earlier tasks before it schedules new ones, so at most one of each kind stays live.
 */
package com.google.chuangke.page.dialog

import android.app.Activity
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.player.PlayerController
import java.util.Timer
import java.util.TimerTask

class ChannelInfoDialogHelper {
    var dialog: ChannelInfoDialog? = null
    var dismissTask: CallbackTimerTask? = null
    /**
     * One Timer thread runs every task. A cancelled TimerTask cannot be scheduled again, so each
     * restart builds a new CallbackTimerTask.
     */
    val timer = Timer()
    var progressTask: CallbackTimerTask? = null

    companion object {

        val instance: ChannelInfoDialogHelper
            get() = InstanceHolder.instance
    }

    object InstanceHolder {
        val instance = ChannelInfoDialogHelper()
    }

    fun dismissDialog() {
        // the playback overlay's progress updates end with it
        progressTask?.cancel()
        dialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    /**
     * A call within 6 seconds cancels the pending task, so the dialog closes 6 seconds after the
     * last call. For example, calls at 0 s and 4 s close it at 10 s.
     */
    fun restartDismissTimer(action: () -> Unit) {
        dismissTask?.cancel()
        dismissTask = CallbackTimerTask(action)
        timer.schedule(dismissTask!!, 6000L)
    }

    fun show(activity: Activity, channelBean: ChannelBean) {
        // A destroyed or finishing activity gets no dialog window.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        // The live overlay has no progress row to update.
        progressTask?.cancel()
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.showLiveChannel(channelBean)
            restartDismissTimer { dismissDialog() }
            return
        }
        dialog = ChannelInfoDialog(activity)
        dialog!!.setOwnerActivity(activity)
        dialog!!.show()
        dialog!!.showLiveChannel(channelBean)
        restartDismissTimer { dismissDialog() }
    }

    /**
     * channelBean and epgBean are nullable, but both must be non-null here because they are forced
     * with !!.
     */
    fun showWithEpg(activity: Activity, channelBean: ChannelBean?, epgBean: EpgBean?) {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.showPlaybackChannel(channelBean!!, epgBean!!)
            restartDismissTimer { dismissDialog() }
            val handler: (() -> Unit) =
                { activity.runOnUiThread(ProgressUpdateRunnable(this)) }
            progressTask?.cancel()
            progressTask = CallbackTimerTask(handler)
            // Runs at once, then every 1000 ms, until dismissDialog, show or the next showWithEpg
            // cancels it.
            timer.schedule(progressTask!!, 0L, 1000L)
            return
        }
        dialog = ChannelInfoDialog(activity)
        dialog!!.setOwnerActivity(activity)
        dialog!!.show()
        dialog!!.showPlaybackChannel(channelBean!!, epgBean!!)
        // A new dialog takes its first progress values straight from the player, so the bar is
        // filled before any posted runnable runs.
        dialog!!.updateProgress(
            PlayerController.getInstance().getPlayerDuration(),
            PlayerController.getInstance().getPlayerPosition()
        )
        restartDismissTimer { dismissDialog() }
        val handler: (() -> Unit) =
            { activity.runOnUiThread(ProgressRefreshRunnable(this)) }
        progressTask?.cancel()
        progressTask = CallbackTimerTask(handler)
        timer.schedule(progressTask!!, 0L, 1000L)
    }

    /**
     * Wraps a lambda as a TimerTask; the lambda runs on the Timer's thread, not the UI thread.
     */
    class CallbackTimerTask(
        private val callback: (() -> Unit)
    ) : TimerTask() {

        override fun run() {
            callback.invoke()
        }

    }

}
