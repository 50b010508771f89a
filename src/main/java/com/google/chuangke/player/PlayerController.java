package com.google.chuangke.player;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.chuangke.MyApplication;
import com.google.chuangke.common.Config;
import com.google.chuangke.entity.EpgBean;
import com.google.chuangke.page.dialog.LoadingDialogHelper;
import com.google.heatlivebackup.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;

import app.core.StatusEvent;

/**
 * The one ExoPlayer of the app and the view it is shown in: plays the URLs the engines prepare, pauses behind an
 * overlay that lists the programme, and shows the engines' status events.
 */
public final class PlayerController {

    /**
     * Null until the first getInstance, so callers that must not create it read this field.
     */
    public static PlayerController instance;

    public StyledPlayerView playerView;
    public DefaultMediaSourceFactory mediaSourceFactory;
    public ExoPlayer player;
    /** EPG list on the pause overlay. */
    public RecyclerView epgList;
    public EpgAdapter epgAdapter;
    /** Pause overlay, shown over the video while the player is paused. */
    public View pauseView;
    /** Set after each channel switch: the next status error is shown once. */
    public boolean showNextError;
    /** URL and MIME type of the last {@link #play}, for replaying after an error. */
    public String currentUrl;
    public String currentMimeType;
    /** Audio and subtitle track names of the current stream. */
    public final ArrayList<String> audioTrackNames = new ArrayList<>();
    public final ArrayList<String> subtitleTrackNames = new ArrayList<>();

    private PlayerController() {
        EventBus.getDefault().register(this);
    }

    /**
     * Synchronized so two first calls cannot make and register two instances.
     */
    public static synchronized PlayerController getInstance() {
        if (instance == null) {
            instance = new PlayerController();
        }
        return instance;
    }

    /** Logs a playback error; the source names the part that failed. */
    public static void reportError(int code, String msg, String source) {
        // Only logs; nothing is shown to the user.
        Log.e("PlayerController", source + " " + code + ": " + msg);
    }

    /**
     * Shows the player in the current player view and puts the pause overlay with its EPG list over the video.
     * Called each time the player view is (re)made.
     */
    public void initPauseView() {
        playerView.setPlayer(player);
        playerView.setUseController(false);
        FrameLayout overlay = playerView.getOverlayFrameLayout();
        // attachToRoot is false, so the view is added by hand on the next line, taking its layout
        // params from overlay.
        pauseView = LayoutInflater.from(playerView.getContext()).inflate(R.layout.player_pause_overlay, overlay, false);
        overlay.addView(pauseView);
        // Replaced on each call, so only the newest view's list is referenced.
        epgList = pauseView.findViewById(R.id.rv_pause_epg);
        // a remade view keeps the adapter MainActivity gave the first one
        epgList.setAdapter(epgAdapter);
    }

    /** Plays url from startMs; mimeType null lets ExoPlayer tell the format from the URL. */
    public void play(long startMs, String url, String mimeType) {
        currentUrl = url;
        currentMimeType = mimeType;
        // The overlay of a previous pause must not cover the new stream.
        pauseView.setVisibility(View.GONE);
        if (epgAdapter != null) {
            // the overlay lists the past programme being played; live play lists none
            Config config = Config.getInstance();
            // Mode 1 is catch-up play, set by CatchUpPlayTask together with currentPlayEpg.
            EpgBean epg = config.getPlaybackMode() == 1 ? config.getCurrentPlayEpg() : null;
            epgAdapter.setList(epg == null ? null : Collections.singletonList(epg));
        }
        // setMediaItem replaces the previous item and starts at startMs.
        player.setMediaItem(new MediaItem.Builder().setUri(url).setMimeType(mimeType).build(), startMs);
        player.prepare();
        player.play();
    }

    /** Hides the pause overlay and plays on; does nothing before the player is made. */
    public void resumePlayback() {
        if (player != null) {
            pauseView.setVisibility(View.GONE);
            player.play();
        }
    }

    /** position indexes R.array.exo_size_mode_arr, whose items follow AspectRatioFrameLayout's RESIZE_MODE_* values. */
    public void setAspectRatio(int position) {
        // Passed on unchanged, so reordering the array changes which mode each item picks.
        playerView.setResizeMode(position);
    }

    public long getPlayerDuration() {
        // C.TIME_UNSET (negative) while the duration is unknown
        return player == null ? 0 : Math.max(player.getDuration(), 0);
    }

    public long getPlayerPosition() {
        // Gives 0 before the player exists.
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void seekTo(long positionMs) {
        // Requires the player to exist; unlike the getters, there is no null check here.
        player.seekTo(positionMs);
    }

    /** Stops the player when the catch-up engine quits; the player stays usable for the next play. */
    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Engine status: 1 carries the download rate, which nothing shows; 304 means no stream URL (its message is shown by
     * PlayerManager); other codes are engine stop errors. Both end the wait for a stream; an error is shown once per
     * channel switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusEvent(StatusEvent event) {
        // Returning before the dismiss means rate updates never close the loading dialog.
        if (event.getCode() == 1) {
            return;
        }
        LoadingDialogHelper.InstanceHolder.instance.dismiss();
        // For example, three errors after one switch show one toast.
        if (event.getCode() != 304 && showNextError) {
            showNextError = false;
            Context context = MyApplication.ContextHolder.getContext();
            // The string takes the status code as its format argument.
            Toast.makeText(context, context.getString(R.string.player_status_error, event.getCode()), Toast.LENGTH_LONG).show();
        }
    }
}
