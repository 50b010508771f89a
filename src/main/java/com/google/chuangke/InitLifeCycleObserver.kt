package com.google.chuangke

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.chuangke.player.PlayerController
import app.core.PlayerReleaser

/**
 * This observes the whole process lifecycle, not a single activity.
 */
class InitLifeCycleObserver : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    /**
     * Players are released before the superclass call, when the process lifecycle ends.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        PlayerReleaser.releaseAll()
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        // Playback resumes each time the app returns to the foreground.
        val controller = PlayerController.getInstance()
        controller.resumePlayback()
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        val controller = PlayerController.getInstance()
        // The overlay is shown and playback paused only when a player exists; otherwise the calls
        // are skipped.
        if (controller.player != null) {
            controller.pauseView.visibility = View.VISIBLE
            controller.player.pause()
        }
        super.onStop(owner)
    }
}
