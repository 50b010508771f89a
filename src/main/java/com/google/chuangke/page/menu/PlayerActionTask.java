/*
 * Runnable that performs one player action chosen at construction: it releases all players, clears
 * the keep-content flag on the shared controller's view, or shows a playback error toast. The
 * listeners post it to the main looper, and a toast needs a looper thread.
 */
package com.google.chuangke.page.menu;

import android.widget.Toast;

import app.core.PlayerReleaser;

import com.google.chuangke.MyApplication;
import com.google.chuangke.player.PlayerController;

/**
 * 播放器操作任务（如释放）
 */
public final class PlayerActionTask implements Runnable {

    /**
     * Action codes accepted by the constructor; any value other than release or start, including
     * TYPE_ERROR, shows the error toast.
     */
    public static final int TYPE_RELEASE = 0;
    public static final int TYPE_START = 1;
    public static final int TYPE_ERROR = 2;

    public final int action;

    public PlayerActionTask(int action) {
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case TYPE_RELEASE: {
                PlayerReleaser.Companion.releaseAll();
                break;
            }
            case TYPE_START: {
                // With the flag off, the view no longer keeps showing the last frame when the
                // player resets.
                PlayerController.getInstance().playerView.setKeepContentOnPlayerReset(false);
                break;
            }
            default:
                // Reached for TYPE_ERROR and for any unknown code.
                Toast.makeText(MyApplication.context, "playback error", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
