package com.google.chuangke.player;

import android.content.Context;

import com.google.chuangke.MyApplication;
import com.tallaria.json.NativeLib;

import org.greenrobot.eventbus.EventBus;

import app.core.IpLookupTask;
import app.core.StatusEvent;
import io.binstream.libtvcar.Libtvcar;

/**
 * Holds the catch-up engine (libtvcar) and the past programme it streams: the playback id and the position to start
 * from once the engine has prepared the stream.
 */
public final class TvCarAuth {

    public static TvCarAuth instance;

    /** Playback id of the programme, from "buildpalybackuid". */
    public String playbackUid;
    /** Position (ms) the prepared stream starts playing from. */
    public long startTime;

    /**
     * Synchronized so the listener, init and the loop thread are set up once per process.
     */
    public static synchronized TvCarAuth getInstance() {
        if (instance == null) {
            instance = new TvCarAuth();
            // Order: the listener first, then init, then the loop thread.
            Libtvcar.setListener(new LibEventListener(instance));
            Libtvcar.init();
            // the engine's loop runs on its own thread
            new Thread(new IpLookupTask(2)).start();
        }
        return instance;
    }

    /** Asks the engine for the programme's stream; it answers through LibEventListener.onPrepared. */
    public static void startStream(String playbackUid) {
        Context context = MyApplication.ContextHolder.getContext();
        // A missing token passes null as the key.
        String apiKey = context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).getString("token", null);
        String url = NativeLib.getVodUrlById(context, playbackUid, apiKey);
        // "-1" means no URL. The 304 event then ends the loading wait in PlayerController instead
        // of starting the engine.
        if ("-1".equals(url)) {
            EventBus.getDefault().post(new StatusEvent(304, 0));
        } else {
            Libtvcar.start(url);
        }
    }
}
