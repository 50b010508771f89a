package com.google.android.exoplayer2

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
            else -> {
                // d must be a MainActivity.
                val activity = d as MainActivity
                val authToken = e as String?
                val program = f as EpgBean

                // The loading dialog shows before playback stops and stays up while the new stream
                // starts.
                LoadingDialogHelper.instance.show(activity)
                PlayerManager.getInstance().tvLHKCore?.stop()

                val tvCarAuth = TvCarAuth.getInstance()

                tvCarAuth.token = authToken
                // startTime resets to 0 so the new stream is not timed from the previous one.
                tvCarAuth.startTime = 0
                TvCarAuth.startStream(authToken)

                val config = Config.getInstance()

                // playbackMode and currentPlayEpg are set only after startStream has been called.
                config.playbackMode = 1
                config.currentPlayEpg = program
            }
        }
    }
}
