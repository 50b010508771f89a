/*
 * Routes Handler messages for the speech screens. Kind 0 treats target as MainActivity and
 * switches to the typed channel number. Other kinds pass speech results to target. Messages with
 * other codes are ignored.
 */
package com.google.chuangke.page

import android.os.Handler
import android.os.Message
import android.view.View

class MessageHandler(val target: SpeechActivity, val kind: Int):Handler.Callback {
    override fun handleMessage(message: Message): Boolean {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                // apply the typed number
                if (message.what == 272) {
                    // numberBuilder must hold digits that fit an Int, because toInt throws on an
                    // empty builder.
                    activity.viewModel.changeChannelByNumber(activity.numberBuilder.toString().toInt())
                    activity.isNumberShown = false
                    activity.numberBuilder.setLength(0)
                    activity.mTvNo.visibility = View.GONE
                }
            }
            else -> {
                val activity = target
                // speech results arrived
                if (message.what == 288) {
                    activity.speechDialog.showHintAndDismiss()
                    @Suppress("UNCHECKED_CAST") val list = message.obj as ArrayList<String>
                    activity.onResultsReceived(list)
                }
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false
    }
}
