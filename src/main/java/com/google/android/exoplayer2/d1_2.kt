package com.google.android.exoplayer2

import android.util.Pair
import com.google.android.exoplayer2.source.i_2
import com.google.chuangke.common.Config
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.dialog.LoadingDialogHelper
import com.google.chuangke.player.PlayerManager
import com.google.chuangke.player.TvCarAuth

/**
 * The branch is chosen by c, so each caller must place objects of the expected type in d, e and f.
 */
class d1_2(
    @JvmField val d: Any?,
    @JvmField val c: Int,
    @JvmField val e: Any?,
    @JvmField val f: Any?
) : Runnable {

    override fun run() {
        when (c) {
            0 -> {
                val self = d as i1_2.a_2
                val pair = e as Pair<*, *>
                val args = f as k1.l_2?

                self.`this$0`.h.O(
                    pair.first as Int,
                    pair.second as i_2.b,
                    args
                )
            }

            1 -> {
                val source = d as i1_2.a_2
                val pair = e as Pair<*, *>
                val throwable = f as Exception?

                source.`this$0`.h.J(
                    pair.first as Int,
                    pair.second as i_2.b,
                    throwable
                )
            }

            2 -> {
                val listener = d as com.google.android.exoplayer2.drm.b.a_2
                val self = e as com.google.android.exoplayer2.drm.b
                val throwable = f as Exception?

                self.J(listener.a, listener.b, throwable)
            }

            3 -> {
                val self = d as d2.n_2.a_2
                val command = e as o0_2?
                val exception = f as n0.g_2?

                val sdk = self.b

                // w() runs before z(), so z always sees the state that w() sets.
                sdk.w()
                sdk.z(command, exception)
            }

            else -> {
                // Every c other than 0 to 3 ends here, so d must then be a MainActivity.
                val activity = d as MainActivity
                val authToken = e as String?
                val program = f as EpgBean

                // The loading dialog shows before playback stops and stays up while the new stream
                // starts.
                LoadingDialogHelper.Holder.instance.show(activity)
                PlayerManager.getInstance().tvCore.stop()

                val tvCarAuth = TvCarAuth.getInstance()

                tvCarAuth.token = authToken
                // startTime resets to 0 so the new stream is not timed from the previous one.
                tvCarAuth.startTime = 0
                TvCarAuth.startStream(authToken)

                val config = Config.getInstance()

                // playType and epgBean are set only after startStream has been called.
                config.playType = 1
                config.epgBean = program
            }
        }
    }
}
