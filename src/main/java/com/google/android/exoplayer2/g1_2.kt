package com.google.android.exoplayer2

import android.app.Activity
import android.app.AlertDialog
import android.util.Pair
import com.google.android.exoplayer2.source.i_2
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
            0 -> {
                val args = d as i1_2.a_2
                val info = e as Pair<*, *>
                val msg = f as k1.l_2?

                args.`this$0`.h.g0(
                    info.first as Int,
                    info.second as i_2.b,
                    msg
                )
            }

            1 -> {
                val self = d as com.google.android.exoplayer2.audio.b.a_2
                val command = e as o0_2?
                val exception = f as n0.g_2?

                val sdk = self.b

                // v() runs before u(). Swapping them changes what u() sees.
                sdk.v()
                sdk.u(command, exception)
            }

            else -> {
                // Any c other than 0 or 1 shows a blocking dialog; d must be an Activity that can
                // still show windows.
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
