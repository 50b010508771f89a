/*
 * Turns JSON callbacks from the libtvcar engine into app actions. Download-rate reports become
 * StatusEvents on the EventBus, and a non-zero init errno becomes an error toast. Prepared play
 * info is handed to a PlayerMessageTask, and quitting stops the player. Each UI-facing action is
 * posted to the main looper rather than run in the callback. Only lastDownloadRate carries state
 * from one call to the next.
 */
package com.google.chuangke.player;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.chuangke.page.menu.PlayerActionTask;

import androidx.profileinstaller.PlayerMessageTask;

import org.greenrobot.eventbus.EventBus;
import app.core.StatusEvent;
import io.binstream.libtvcar.Listener;

public final class LibEventListener implements Listener {

    public final TvCarAuth auth;
    /**
     * 上次下载速率
     */
    public int lastDownloadRate;

    public LibEventListener(TvCarAuth auth) {
        this.auth = auth;
        this.lastDownloadRate = 0;
    }


    @Override
    public void onStart(String json) {
    }

    @Override
    public void onStop(String json) {

    }

    @Override
    public void onInfo(String info) {
        JSONObject object = JSON.parseObject(info);
        int downloadRate = object.getInteger("download_rate");
        if (downloadRate != 0) {
            if (lastDownloadRate != 0) {
                // After a non-zero previous sample the posted rate is the mean of the two, e.g. 500
                // after 1000 gives 750; the first non-zero sample is posted as is.
                downloadRate = (downloadRate + lastDownloadRate) / 2;
            }
            // Type 1 is the rate status event, the same type TvEventListener posts for its raw
            // rate.
            EventBus.getDefault().post(new StatusEvent(1, downloadRate));
        }
        // Stores the posted value, so a zero reading starts the averaging again.
        lastDownloadRate = downloadRate;
    }

    @Override
    public void onInited(String info) {
        JSONObject object = JSON.parseObject(info);
        Integer code = object.getInteger("errno");
        // Any errno other than 0 counts as a failed init.
        if (code != 0) {
            new Handler(Looper.getMainLooper()).post(new PlayerActionTask(PlayerActionTask.TYPE_ERROR));
        }
    }

    @Override
    public void onPrepared(String playInfo) {
        JSONObject object = JSON.parseObject(playInfo);
        // Passes code 10, this listener and the parsed play info to the task, which runs on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(new PlayerMessageTask(10, this, object));

    }

    @Override
    public void onQuit(String reason) {
        // 退出时释放播放器
        new Handler(Looper.getMainLooper()).post(new ReleasePlayerTask());
    }

}
