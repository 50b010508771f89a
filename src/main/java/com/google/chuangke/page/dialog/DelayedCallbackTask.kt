/*
 * A TimerTask wrapper that runs its callback when the Timer fires it.
 */
package com.google.chuangke.page.dialog

import java.util.TimerTask

class DelayedCallbackTask(private val callback: () -> Unit) : TimerTask() {
    override fun run() {
        callback.invoke()
    }
}
