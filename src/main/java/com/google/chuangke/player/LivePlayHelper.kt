/*
 * Starts live playback of a chosen channel through one process-wide instance. channelPlay shows
 * the channel info dialog at once, then debounces: each call cancels the pending
 * ScheduledChannelTask and schedules a new one 500 ms later. That task sets the current channel in
 * Config, gets the stream URL from NativeLib with the stored token, records history and posts a
 * PlayerMessageTask to the main looper. firstPlayback and forceRefresh decide whether choosing the
 * channel already playing is skipped.
 */
package com.google.chuangke.player

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.profileinstaller.PlayerMessageTask
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.ChannelHistoryBean
import com.google.chuangke.entity.ChannelHistoryBean_
import com.google.chuangke.page.dialog.ChannelInfoDialogHelper
import com.tallaria.json.NativeLib
import app.core.StatusEvent
import org.greenrobot.eventbus.EventBus
import app.store.BoxRepository
import java.util.Timer

class LivePlayHelper {

    private object Holder {
        val INSTANCE = LivePlayHelper()
    }

    companion object {
        fun get() = Holder.INSTANCE
    }

    /**
     * True until the first call gets past the skip check, so the first choice always plays, even
     * if it matches currentPlayChannel.
     */
    var firstPlayback = true

    /** Set to play the current channel again: the next choice of it is not skipped. */
    var forceRefresh = false

    /**
     * A single Timer thread runs all tasks, so the task body runs off the main thread and hands
     * player work to the main looper.
     */
    private val timer = Timer()
    private var pendingTask: ScheduledChannelTask? = null

    fun channelPlay(channelBean: ChannelBean, isWatchHistory: Boolean) {
        // Skips only when all four hold: not the first call, no refresh requested, playbackMode 0
        // and the same id as the channel now playing; choosing channel 5 while 5 plays live
        // returns here.
        if (!firstPlayback && !forceRefresh && Config.getInstance().playbackMode == 0 && channelBean.id == Config.getInstance().currentPlayChannel?.id) {
            return
        }
        firstPlayback = false
        forceRefresh = false
        Config.getInstance().playbackMode = 0
        PlayerController.getInstance().playerView?.let {
            (it.context as? Activity)?.let { activity ->
                ChannelInfoDialogHelper.instance.show(activity, channelBean)
            }
        }
        // only the last channel chosen within 500 ms gets played
        pendingTask?.cancel()
        val task = ScheduledChannelTask {
            Config.getInstance().playbackMode = 0
            try {
                val id = (channelBean.name + System.currentTimeMillis()).hashCode()
                val jsonObject = JSONObject().apply {
                    this["channelId"] = channelBean.channelId
                    this["channelName"] = channelBean.name
                    this["duration"] = 0
                    this["channelNumber"] = channelBean.channelNumber
                    this["tag"] = channelBean.tags
                }
                val map = JSONObject()
                map["optType"] = "live"
                map["id"] = id
                map["optData"] = jsonObject.toJSONString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Config.getInstance().currentPlayChannel = channelBean
            // A token that was never stored is null and is passed to NativeLib as it is.
            val token = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).getString("token", null)
            val url = NativeLib.getLiveUrlById(MyApplication.context, channelBean.uid, token)
            // channels whose tags contain "p":1 are kept out of the history
            if (!channelBean.tags!!.contains("\"p\":1")) {
                val bean = ChannelHistoryBean()
                bean.unid = (channelBean.id)
                // createTime is stored in seconds, not milliseconds.
                bean.createTime = ((System.currentTimeMillis() / 1000).toInt())
                // Playing from the watch history does not rewrite the history; otherwise every
                // older entry with the same unid is removed before the new one is put, so each
                // channel keeps one entry with the latest time.
                if (!isWatchHistory) {
                    BoxRepository.getInstance().channelHistoryBox
                        .apply {
                            val queryBuilder = query(ChannelHistoryBean_.unid.equal(bean.unid!!))
                            val list = queryBuilder.build().find()
                            queryBuilder.close()
                            list.forEach {
                                remove(it)
                            }
                        }
                        .put(bean)
                }
            }
            // A url of "-1" is reported through StatusEvent(304, 0) on the EventBus before the
            // player message is posted.
            if (url == "-1") {
                EventBus.getDefault().post(StatusEvent(304, 0))
            }
            val runnable = PlayerMessageTask(9, url, channelBean)
            Handler(Looper.getMainLooper()).post(runnable)
            PlayerController.getInstance().showNextError = true
        }
        pendingTask = task
        timer.schedule(task, 500)
    }
}
