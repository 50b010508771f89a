/*
 * Runs as a Runnable that finds the currently playing channel in the given list and smoothly
 * selects and focuses it in the channel grid.
 */
package com.google.chuangke.page.menu

import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean

class ScrollToCurrentChannel(
    private val items: List<ChannelBean>,
    private val fragment: ChannelFragment
) : Runnable {
    override fun run() {
        var pos = -1
        for (i in items.indices) {
            // The first match by id wins.
            if (items[i].id == Config.getInstance().currentPlayChannel?.id) {
                pos = i
                break
            }
        }
        // If nothing matches, the grid is left untouched.
        if (pos != -1) {
            fragment.channelGrid.setSelectedPositionSmooth(pos)
            fragment.channelGrid.requestFocus()
        }
    }
}
