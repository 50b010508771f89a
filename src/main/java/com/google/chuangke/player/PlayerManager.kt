package com.google.chuangke.player

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.chuangke.MyApplication
import com.google.chuangke.common.Config
import com.i18n.langs.BrSi
import com.tvbus.engine.TVCore
import app.core.IpLookupTask
import ui.ShowMessageRunnable
import java.util.concurrent.TimeUnit

/**
 * Holds the TVCore engine and the URL to restart it with.
 */
class PlayerManager {
    @JvmField
    val streamSession = StreamSession()
    var tvCore: TVCore? = null
    var currentUrl: String? = null

    init {
        val core = TVCore.getInstance()
        tvCore = core
        core.setTVListener(TvEventListener(this))
        // auth url: "_authn2" goes before the first dot, "v1/auth" is appended
        var authUrl = StringBuffer(Config.getInstance().baseUrl)
        val index = authUrl.indexOf(".")
        authUrl.insert(index, "_authn2")
        authUrl.append("v1/auth")
        val token = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).getString("token", "")
        val ip = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).getString("ip", "{}")
        // A DNS-over-HTTPS resolver is set only when the stored ip data mentions both "Singapore"
        // and "SG".
        if (ip != null && ip.contains("Singapore") && ip.contains("SG")) {
            core.setOption("doh_url", "https://dns.google/dns-query")
        }
        core.setAuthUrl(authUrl.toString())
        core.setUsername(token)
        core.setPassword("YOUR_PASSWORD")
        core.setRunningMode(1)
        val intent = Intent(MyApplication.context, BrSi::class.java)
        MyApplication.context.startService(intent)
    }

    fun restart() {
        tvCore?.stop()
        // A "-1" URL is not started; a message is shown and an IP lookup runs after 2 seconds.
        if ("-1" == currentUrl) {
            val runnable: Runnable = ShowMessageRunnable(1)
            runOnMainThread(runnable)
            // Handler() binds to the calling thread's looper, so restart must be called on a
            // thread that has one.
            val handler = Handler()
            handler.postDelayed(IpLookupTask(1), 2000)
        } else {
            currentUrl?.let {
                tvCore?.start(it)
            }
        }
    }

    /** Hands the stream TVCore prepared (its local URL) to the player. */
    fun startExoPlayer() {
        PlayerController.getInstance().play(0, streamSession.url, null)
    }

    /**
     * Called on every engine info: when the stream was prepared over 10 s ago and the player, meant to play, still
     * is not playing, the stream is handed to it again.
     */
    fun replayIfStalled() {
        val player = PlayerController.getInstance().player ?: return
        if (System.nanoTime() > streamSession.expireTime && player.playWhenReady && !player.isPlaying) {
            streamSession.expireTime = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
            startExoPlayer()
        }
    }

    companion object {
        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            val handler = Handler(Looper.getMainLooper())
            handler.post(runnable)
        }

        @JvmField
        var instance: PlayerManager? = null

        /**
         * Double-checked lazy creation. The field is not volatile, so the lock alone orders the
         * write.
         */
        fun getInstance(): PlayerManager {
            if (instance == null) {
                synchronized(PlayerManager::class.java) {
                    if (instance == null) {
                        instance = PlayerManager()
                    }
                }
            }
            return instance!!
        }

        /** After a new login: the engine is stopped and the next getInstance() signs in with the new token. */
        fun reset() {
            instance?.tvCore?.stop()
            instance = null
        }
    }
}
