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

    /**
     * Collects audio and subtitle track names into the controller's lists and handles playback
     * errors.
     */
    public final PlayerController player;

    public PlayerEventListener(PlayerController player) {
        this.player = player;
    }

    @Override
    public void onTracksChanged(@NonNull Tracks tracks) {
        // Both lists are cleared before refilling, so they always reflect only the latest track
        // change.
        ArrayList<String> mAudioTrackNameList = player.audioTrackNames;
        ArrayList<String> mSubtitleTrackNameList = player.subtitleTrackNames;
        mAudioTrackNameList.clear();
        mSubtitleTrackNameList.clear();
        //遍历各track组，收集音频和字幕轨道名称
        for (Tracks.Group trackGroup : tracks.getGroups()) {
            int type = trackGroup.getType();
            if (C.TRACK_TYPE_AUDIO == type) { // 音频
                for (int k = 0; k < trackGroup.length; k++) {
                    String name = trackGroup.getTrackFormat(k).label;
                    // Tracks with a null or empty name are left out, so list size can be
                    // smaller than the track count.
                    if (!TextUtils.isEmpty(name)) {
                        mAudioTrackNameList.add(name);
                    }
                }
            } else if (C.TRACK_TYPE_TEXT == type) { // 字幕
                for (int k = 0; k < trackGroup.length; k++) {
                    String name = trackGroup.getTrackFormat(k).label;
                    if (!TextUtils.isEmpty(name)) {
                        mSubtitleTrackNameList.add(name);
                    }
                }
            }
        }
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
        if (isLoading) {
            // Dismisses the loading dialog as soon as loading starts.
            LoadingDialogHelper.InstanceHolder.instance.dismiss();
        }
    }

    @Override
    public final void onPlayerError(@NonNull PlaybackException error) {
        // 取得当前播放时间
        long position = player.player.getCurrentPosition();
        error.printStackTrace();
        // In mode 0 the error is reported, preferring the cause's message when there is a cause.
        if (Config.getInstance().getPlaybackMode() == 0) {
            String message = error.getCause() != null ? error.getCause().getMessage() : error.getMessage();
            PlayerController.reportError(-1, message, "ExoPlayer error");
        }
        // Errors 1003 and 2002 replay the same URL and user agent from the saved position, in any
        // mode.
        if (error.errorCode == 1003
            || error.errorCode == 2002) {
            // 从当前位置重新播放
            player.play(position, player.currentUrl, player.currentMimeType);
        } else if (Config.getInstance().getPlaybackMode() != 0) {
            Throwable cause = error.getCause();
            // In non-zero modes, HTTP or parser failures save the position into the auth object
            // and restart the stream with the current token.
            if (cause instanceof HttpDataSource.HttpDataSourceException
                || cause instanceof ParserException) {
                // 网络或解析异常时记下当前位置并重新拉流
                TvCarAuth auth = TvCarAuth.getInstance();
                auth.startTime = position;
                TvCarAuth.startStream(auth.token);
            }
        }
    }
}
