package com.google.chuangke.player;

/**
 * Releases the shared PlayerController; posted to the main looper by LibEventListener.onQuit.
 */
public final class ReleasePlayerTask implements Runnable {
    @Override
    public void run() {
        PlayerController.getInstance().release();
    }
}
