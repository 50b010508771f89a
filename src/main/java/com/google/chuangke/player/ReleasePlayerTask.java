package com.google.chuangke.player;

/**
 * Stops the shared PlayerController's player; posted to the main looper by LibEventListener.onQuit.
 */
public final class ReleasePlayerTask implements Runnable {
    @Override
    public void run() {
        PlayerController.getInstance().stopPlayback();
    }
}
