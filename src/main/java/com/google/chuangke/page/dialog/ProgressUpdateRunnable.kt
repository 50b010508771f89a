/*
 * One-shot refresh that copies the player's current duration and position into the helper's
 * dialog, and skips it when no dialog is present.
 */
package com.google.chuangke.page.dialog

import com.google.chuangke.player.PlayerController

class ProgressUpdateRunnable(private val helper: ChannelInfoDialogHelper) : Runnable {
    override fun run() {
        // 获取媒体的总时长
        val duration = PlayerController.getInstance().playerDuration
        // 获取当前播放位置
        val currentPosition = PlayerController.getInstance().playerPosition
        // 在对话框中更新进度条
        helper.dialog?.updateProgress(duration, currentPosition)
    }
}
