package com.google.chuangke.player

import com.google.chuangke.common.Config
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.dialog.LoadingDialogHelper

/**
 * Starts the catch-up play of a past programme with the playback id the server gave for it.
 */
class CatchUpPlayTask(
    private val activity: MainActivity,
    private val playbackUid: String?,
    private val program: EpgBean
) : Runnable {

    /**
     * This runs on the main thread (VodPlayCallback posts it), because it shows a dialog and stops
     * the player.
     */
    override fun run() {
        // The loading dialog shows before playback stops and stays up while the new stream
        // starts.
        LoadingDialogHelper.instance.show(activity)
        PlayerManager.getInstance().tvCore?.stop()

        // The first getInstance starts the engine and its thread, so the engine is up before
        // startStream.
        val tvCarAuth = TvCarAuth.getInstance()

        // Set before startStream so the engine's answer finds the programme's id.
        tvCarAuth.playbackUid = playbackUid
        // startTime resets to 0 so the new stream is not timed from the previous one.
        tvCarAuth.startTime = 0
        TvCarAuth.startStream(playbackUid)

        val config = Config.getInstance()

        // playbackMode and currentPlayEpg are set only after startStream has been called.
        config.playbackMode = 1
        config.currentPlayEpg = program
    }
}
