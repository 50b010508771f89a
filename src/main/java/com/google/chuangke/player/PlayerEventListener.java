package com.google.chuangke.player;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.l1_2;
import com.google.android.exoplayer2.m1_2;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.n_2;
import com.google.android.exoplayer2.t0_2;
import com.google.android.exoplayer2.u0_2;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.z1_2;
import com.google.chuangke.common.Config;
import com.google.chuangke.page.dialog.LoadingDialogHelper;

import d2.o_2;

import java.util.ArrayList;
import java.util.List;

import app.task2.u_2;
import app.task2.v_2;

import z1.l_2;

/**
 * ExoPlayer事件监听工具类
 */
public final class PlayerEventListener implements m1_2.c_2 {

    /**
     * Collects audio and subtitle track names into the controller's lists and handles playback
     * errors.
     */
    public final PlayerController player;

    public PlayerEventListener(PlayerController player) {
        this.player = player;
    }

    @Override
    public void F(@NonNull z1_2 trackGroups) {
        // Both lists are cleared before refilling, so they always reflect only the latest track
        // change; they stay empty when no mapped track info exists.
        ArrayList<String> mAudioTrackNameList = player.listenerList;
        ArrayList<String> mSubtitleTrackNameList = player.itemList;
        mAudioTrackNameList.clear();
        mSubtitleTrackNameList.clear();
        z1.i_2.a_2 mappedTrackInfo = player.dataSource.c;
        if (mappedTrackInfo != null) {
            //遍历各渲染器的track组，收集音频和字幕轨道名称
            for (int i = 0; i < mappedTrackInfo.a; i++) {
                v_2 trackGroupArray = mappedTrackInfo.c[i];
                int type = mappedTrackInfo.b[i];
                // Renderer type 1 is audio and 3 is subtitles, as the inline notes say; other
                // renderer types are skipped.
                if (1 == type) { // 音频
                    for (int j = 0; j < trackGroupArray.c; j++) {
                        u_2 trackGroup = trackGroupArray.a(j);
                        for (int k = 0; k < trackGroup.c; k++) {
                            String name = trackGroup.f[k].e;
                            // Tracks with a null or empty name are left out, so list size can be
                            // smaller than the track count.
                            if (!TextUtils.isEmpty(name)) {
                                mAudioTrackNameList.add(name);
                            }
                        }
                    }
                } else if (3 == type) { // 字幕
                    for (int j = 0; j < trackGroupArray.c; j++) {
                        u_2 trackGroup = trackGroupArray.a(j);
                        for (int k = 0; k < trackGroup.c; k++) {
                            String name = trackGroup.f[k].e;
                            if (!TextUtils.isEmpty(name)) {
                                mSubtitleTrackNameList.add(name);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void o0(boolean isLoading) {
        if (isLoading) {
            // Dismisses the loading dialog as soon as loading starts.
            LoadingDialogHelper.InstanceHolder.instance.dismiss();
        }
    }

    @Override
    public final void E(ExoPlaybackException error) {
        // 取得当前播放时间
        long position = player.player.getCurrentPosition();
        error.printStackTrace();
        // In mode 0 the error is reported, preferring the cause's message when there is a cause.
        if (Config.getInstance().mode == 0) {
            String message = error.getCause() != null ? error.getCause().getMessage() : error.getMessage();
            PlayerController.reportError(-1, message, "ExoPlayer error");
        }
        // Errors 1003 and 2002 replay the same URL and user agent from the saved position, in any
        // mode.
        if (error.errorCode == 1003
            || error.errorCode == 2002) {
            // 从当前位置重新播放
            player.play(position, player.currentUrl, player.userAgent);
        } else if (Config.getInstance().mode != 0) {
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

    @Override
    public final void o() {
    }

    @Override
    public final void h() {
    }

    @Override
    public final void T(boolean isPlaying) {

    }

    @Override
    public final void i0(l1_2 playbackState) {
    }

    @Override
    public final void e0(ExoPlaybackException error) {
    }

    @Override
    public final void G(boolean shuffleModeEnabled) {
    }

    @Override
    public final void b0(t0_2 timeline, int reason) {
    }

    @Override
    public final void K(int playbackState, boolean shouldAddNonAdaptiveAssumption) {
    }

    @Override
    public final void d() {
    }

    @Override
    public final void h0(int width, int height) {
    }

    @Override
    public final void L(float volume) {
    }

    @Override
    public final void D(int reason) {
    }

    @Override
    public final void p() {
    }

    @Override
    public final void I(l_2 videoSize) {
    }

    @Override
    public final void c0(List trackOutputs) {
    }

    @Override
    public final void M(int state) {
    }

    @Override
    public final void S(u0_2 playbackParameters) {
    }

    @Override
    public final void X(int windowIndex, boolean uid) {
    }

    @Override
    public final void H(m1_2.a_2 eventTime) {
    }

    @Override
    public final void onRepeatModeChanged(int playWay) {
    }

    @Override
    public final void Y(int playInfo) {
    }

    @Override
    public final void Q(int eventTime, m1_2.d_2 oldPosition, m1_2.d_2 newPosition) {

    }

    @Override
    public final void b(boolean isFirstRenderedFrame) {

    }

    @Override
    public final void d0(int isLast, boolean isLived) {
    }

    @Override
    public final void P(n_2 eventTime) {
    }

    @Override
    public final void l(Metadata metadata) {
    }

    @Override
    public final void e(o_2 oldPosition) {
    }

    @Override
    public final void A(p1.c_2 visible) {
    }

    @Override
    public final void U(m1_2.b events) {
    }
}
