/*
 * Handles clicks in the channel menu in one of two modes picked by kind. Kind 0 toggles the tab
 * mode of ChannelFragment. Any other kind reads the clicked view's tag as a programme and reports
 * a channel selection through the fragment's listener, either with that programme for playback or
 * with no programme for live play.
 */
package com.google.chuangke.page.menu

import android.view.View
import android.widget.Toast
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.TagBean
import com.google.heatlivebackup.R
import app.log.LogHelper

class ChannelClickListener(
    private val fragment: ChannelFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                LogHelper.log(
                    android.util.Log.DEBUG,
                    "mIvRight",
                    fragment.navigating.toString()
                )
                // setTabMode gets the value of navigating from before the flip on the next line.
                fragment.setTabMode(fragment.navigating)
                fragment.navigating = !fragment.navigating
                fragment.channelPresenter.rightFocused = true
            }

            else -> {
                val channel = fragment.channelAdapter[fragment.channelGrid.selectedPosition] as ChannelBean
                val epg = view.tag as EpgBean
                // Playback needs a channel that allows it and a programme that has already ended.
                // endTime is in seconds, so the clock is divided down to match: endTime 1000
                // against a clock of 1,200,000 ms gives 1200, and playback is chosen.
                if (channel.playback != 0 && epg.endTime!! <= System.currentTimeMillis() / 1000) {
                    fragment.listener.onChannelSelected(
                        fragment.tagAdapter[fragment.tagGrid.selectedPosition] as TagBean, channel, epg
                    )
                } else {
                    fragment.listener.onChannelSelected(
                        fragment.tagAdapter[fragment.tagGrid.selectedPosition] as TagBean, channel, null
                    )
                    Toast.makeText(fragment.requireActivity(), R.string.no_playback_to_live, Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
