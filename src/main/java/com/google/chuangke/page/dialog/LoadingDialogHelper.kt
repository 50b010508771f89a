/*
 * Keeps one shared LoadingDialog and closes it 20 seconds after the most recent show call. Each
 * show cancels the pending dismiss task and schedules a new one on a single Timer. A show while
 * the dialog is already open only restarts that countdown.
 */
package com.google.chuangke.page.dialog

import android.app.Activity
import com.google.chuangke.page.MainActivity
import java.util.Timer

class LoadingDialogHelper {
    var dialog: LoadingDialog? = null
    var dismissTask: CallbackTimerTask? = null
    val timer = Timer()

    companion object {

        val instance: LoadingDialogHelper
            get() = InstanceHolder.instance
    }

    object InstanceHolder {
        @JvmField
        val instance = LoadingDialogHelper()
    }

    fun dismiss() {
        dialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Only a dialog that is showing is closed, and only then does focus move to the MainActivity's
     * mFocusCatcher. Otherwise focus is left alone.
     */
    fun restoreFocus(activity: MainActivity) {
        dialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
                activity.mFocusCatcher.requestFocus()
            }
        }
    }

    fun show(activity: Activity) {
        if (dialog != null && dialog!!.isShowing) {
            dismissTask?.cancel()
            dismissTask = CallbackTimerTask {
                dismiss()
            }
            timer.schedule(dismissTask!!, 20000L)
            return
        }
        dialog = LoadingDialog(activity)
        dialog!!.setOwnerActivity(activity)
        // If showing the dialog or starting the animation throws, the error is printed and the
        // 20-second dismiss task is still scheduled.
        try {
            dialog!!.show()
            dialog!!.progressView.startAnim()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        dismissTask?.cancel()
        dismissTask = CallbackTimerTask {
            dismiss()
        }
        timer.schedule(dismissTask!!, 20000L)
    }
}
