/*
 * Handles tvbus engine callbacks, each a JSON string. It copies connection and buffer figures into
 * the PlayerManager's StreamSession and, when prepared, stores the HTTP play URL with a ten-second
 * expiry and starts ExoPlayer. A successful init restarts the manager, and stop codes become
 * status events. Player work goes through PlayerManager.runOnMainThread, but the session fields
 * are written directly on the callback thread.
 */
package com.google.chuangke.player;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.chuangke.page.menu.PlayerActionTask;
import com.tvbus.engine.TVListener;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import app.core.StatusEvent;
import app.log.LogHelper;

public final class TvEventListener implements TVListener {

    public final PlayerManager playerManager;

    public TvEventListener(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    @Override
    public void onInfo(String infoJson) {
        JSONObject object = JSON.parseObject(infoJson);
        StreamSession session = playerManager.streamSession;
        session.connectionCount = object.getIntValue("hls_last_conn");
        session.bufferSize = object.getIntValue("buffer");
        // The rate is posted raw, without the averaging LibEventListener applies.
        EventBus.getDefault().post(new StatusEvent(1, object.getInteger("download_rate")));

        // Each info report lets the manager check for a stall and replay if needed.
        PlayerManager.runOnMainThread(playerManager::replayIfStalled);
    }

    @Override
    public void onInited(String s) {
        LogHelper.log(s);
        Integer code = JSON.parseObject(s).getInteger("tvcore");
        // tvcore 0 marks a successful init; a missing key counts as failure.
        if (code != null && code == 0) {
            PlayerManager.runOnMainThread(playerManager::restart);
        }
    }

    @Override
    public void onPrepared(String playJson) {
        LogHelper.log(playJson);
        JSONObject object = JSON.parseObject(playJson);
        String http = object.getString("http");
        if (http != null) {
            StreamSession session = playerManager.streamSession;
            session.url = http;
            // 10 秒后过期
            session.expireTime = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
            PlayerManager.runOnMainThread(() -> playerManager.startExoPlayer());
        }
    }

    @Override
    public void onStart(String s) {
        LogHelper.log(s);
    }

    @Override
    public void onStop(String s) {
        JSONObject object = JSON.parseObject(s);
        Integer errno = object.getInteger("errno");
        // -104 restarts the manager on the callback thread and then also takes the negative branch
        // below.
        if (errno == -104) { // 尝试重连
            playerManager.restart();
        }
        if (errno < 0) {
            // Maps each negative errno to its own status type, e.g. -104 gives 104*3+7 = 319 and
            // -1 gives 10; zero or positive posts type 1 with rate 0.
            EventBus.getDefault().post(new StatusEvent(Math.abs(errno) * 3 + 7, 0));
            PlayerManager.runOnMainThread(new PlayerActionTask(PlayerActionTask.TYPE_START));
        } else {
            EventBus.getDefault().post(new StatusEvent(1, 0));
        }
        LogHelper.log(s);
    }

    @Override
    public void onQuit(String s) {
        LogHelper.log(s);
    }
}
