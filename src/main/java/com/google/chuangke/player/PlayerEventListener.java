/*
 * ExoPlayer listener that keeps the PlayerController's audio and subtitle name lists matched to
 * the current tracks and dismisses the loading dialog once loading starts. It also decides how to
 * recover from playback errors. In playback mode 0 it reports each error, and in every mode a
 * timeout replays the current URL from where playback stopped. In other modes, HTTP and parser
 * failures restart the stream through TvCarAuth. All state it reads or writes lives on the
 * controller and on the Config and TvCarAuth singletons.
 */
package com.google.chuangke.player;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.chuangke.common.Config;
import com.google.chuangke.page.dialog.LoadingDialogHelper;

import java.util.ArrayList;

/**
 * ExoPlayer事件监听工具类
 */
public final class PlayerEventListener implements Player.Listener {

    public final PlayerController controller;

    public PlayerEventListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onTracksChanged(@NonNull Tracks tracks) {
        // Both lists are cleared before refilling, so they always reflect only the latest track
        // change.
        ArrayList<String> audioTrackNames = controller.audioTrackNames;
        ArrayList<String> subtitleTrackNames = controller.subtitleTrackNames;
        audioTrackNames.clear();
        subtitleTrackNames.clear();
        //遍历各track组，收集音频和字幕轨道名称
        for (Tracks.Group trackGroup : tracks.getGroups()) {
            int type = trackGroup.getType();
            if (C.TRACK_TYPE_AUDIO == type) { // 音频
                for (int k = 0; k < trackGroup.length; k++) {
                    String name = trackGroup.getTrackFormat(k).label;
                    // Unlabelled tracks are skipped, so a list index need not match the track's
                    // index within its group.
                    if (!TextUtils.isEmpty(name)) {
                        audioTrackNames.add(name);
                    }
                }
            } else if (C.TRACK_TYPE_TEXT == type) { // 字幕
                for (int k = 0; k < trackGroup.length; k++) {
                    String name = trackGroup.getTrackFormat(k).label;
                    if (!TextUtils.isEmpty(name)) {
                        subtitleTrackNames.add(name);
                    }
                }
            }
        }
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
        if (isLoading) {
            // Dismisses as soon as loading begins; a false value leaves the dialog as it is.
            LoadingDialogHelper.InstanceHolder.instance.dismiss();
        }
    }

    @Override
    public final void onPlayerError(@NonNull PlaybackException error) {
        // 取得当前播放时间
        long position = controller.player.getCurrentPosition();
        error.printStackTrace();
        if (Config.getInstance().getPlaybackMode() == 0) {
            // Prefers the cause's message and falls back to the error's own message when there is
            // no cause.
            String message = error.getCause() != null ? error.getCause().getMessage() : error.getMessage();
            PlayerController.reportError(-1, message, "ExoPlayer error");
        }
        // The two timeout errors replay the same URL and MIME type from the saved position, in any
        // mode.
        if (error.errorCode == PlaybackException.ERROR_CODE_TIMEOUT
            || error.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT) {
            // 从当前位置重新播放
            controller.play(position, controller.currentUrl, controller.currentMimeType);
        } else if (Config.getInstance().getPlaybackMode() != 0) {
            Throwable cause = error.getCause();
            // In non-zero modes, HTTP or parser failures save the position into the auth object
            // and restart the stream with the programme's playback id.
            if (cause instanceof HttpDataSource.HttpDataSourceException
                || cause instanceof ParserException) {
                // 网络或解析异常时记下当前位置并重新拉流
                TvCarAuth auth = TvCarAuth.getInstance();
                // startTime is set before startStream so it already holds the resume point when
                // the stream restarts.
                auth.startTime = position;
                TvCarAuth.startStream(auth.playbackUid);
            }
        }
    }
}
