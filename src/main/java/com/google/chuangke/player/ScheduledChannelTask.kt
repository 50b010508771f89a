/*
 * Wraps a lambda as a TimerTask so Timer.schedule can run it.
 */
package com.google.chuangke.player

import java.util.TimerTask

class ScheduledChannelTask(private val action: () -> Unit) : TimerTask() {
    override fun run() {
        action()
    }
}
