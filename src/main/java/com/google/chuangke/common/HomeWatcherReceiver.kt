package com.google.chuangke.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Registered by BaseActivity for ACTION_CLOSE_SYSTEM_DIALOGS (HOME and recent-apps presses). It
 * takes the broadcast and does nothing with it: pausing in the background is InitLifeCycleObserver's job.
 */
class HomeWatcherReceiver : BroadcastReceiver() {
    /**
     * onReceive must return quickly, since long work here blocks the thread it runs on.
     */
    override fun onReceive(context: Context, intent: Intent) {
    }
}
