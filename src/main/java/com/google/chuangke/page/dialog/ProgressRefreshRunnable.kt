/*
 * Reads the player's duration and position once and draws them on the helper's dialog when one
 * exists. It does not reschedule itself.
 */
package com.google.chuangke.page.dialog

import com.google.chuangke.player.PlayerController

class ProgressRefreshRunnable(private val helper: ChannelInfoDialogHelper) : Runnable {
    override fun run() {
        // 获取总时长和当前播放位置
        val duration = PlayerController.getInstance().playerDuration
        val elapsedTime = PlayerController.getInstance().playerPosition
        helper.dialog?.updateProgress(duration, elapsedTime)
    }
}
