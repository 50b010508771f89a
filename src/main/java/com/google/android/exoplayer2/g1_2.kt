package com.google.android.exoplayer2

import android.app.Activity
import android.app.AlertDialog
import com.google.heatlivebackup.R
import app.core.DialogClickListener
import app.core.PlayerReleaser

/**
 * The meaning of d, e and f depends on c. Callers must match the casts in each branch.
 */
class g1_2(
    @JvmField val d: Any?,
    @JvmField val c: Int,
    @JvmField val e: Any?,
    @JvmField val f: Any?
) : Runnable {

    override fun run() {
        when (c) {
            else -> {
                // A blocking dialog; d must be an Activity that can still show windows.
                val activity = d as Activity
                val messageContent = e as String?
                val listener = f as PlayerReleaser

                // The dialog cannot be cancelled, so Exit is the only way to dismiss it.
                AlertDialog.Builder(activity, R.style.XUpdate_DialogTheme)
                    .setMessage(messageContent)
                    .setPositiveButton(
                        "Exit",
                        DialogClickListener(listener, 0)
                    )
                    .setCancelable(false)
                    .create().show()
            }
        }
    }
}
