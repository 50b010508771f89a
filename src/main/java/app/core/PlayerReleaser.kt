/*
 * Tears the app down. releaseAll stops the BrSi service, calls Libtvcar.release(), and stops and
 * releases the player. It then clears the cached config and several singletons, resets
 * LivePlayHelper's first-playback flag, and finishes and removes every app task.
 */
package app.core

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import app.store.BoxRepository
import com.google.chuangke.MyApplication
import com.google.chuangke.common.Config
import com.google.chuangke.player.LivePlayHelper
import com.google.chuangke.player.PlayerController
import com.google.chuangke.player.PlayerManager
import com.google.chuangke.player.TvCarAuth
import com.i18n.langs.BrSi
import org.greenrobot.eventbus.EventBus
import io.binstream.libtvcar.Libtvcar
import network.EventLogger

class PlayerReleaser {
    object InstanceHolder {
        val instance = PlayerReleaser()
    }

    companion object {
        fun releaseAll() {
            // The player manager and TvCarAuth are released only when they exist and are then
            // nulled, so a second call skips them.
            PlayerManager.instance?.let {
                MyApplication.context.stopService(Intent(MyApplication.context, BrSi::class.java))
                PlayerManager.instance = null
            }
            TvCarAuth.instance?.let {
                Libtvcar.release()
                TvCarAuth.instance = null
            }
            PlayerController.getInstance().run {
                player?.let {
                    // the player is stopped and released whether playing, paused or buffering
                    it.stop()
                    it.release()
                }

                // Here this is the PlayerController, so its EventBus subscription ends before the
                // instance is dropped.
                EventBus.getDefault().unregister(this)

                PlayerController.instance = null
            }

            Config.getInstance().let {
                Config.cachedConfig?.run {
                    Config.cachedConfig = null
                }
            }

            BoxRepository.getInstance().let {
                BoxRepository.instance = null
            }
            EventLogger.getInstance().run {
                EventLogger.instance = null
            }

            LivePlayHelper.get().let {
                it.firstPlayback = true
            }

            // Task removal comes last, after the shared objects have been released.
            val manager = MyApplication.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (task in manager.appTasks) {
                task.finishAndRemoveTask()
            }
        }
    }
}
