/*
 * Binds EpgBean items into programme rows showing the title, an "HH:mm-HH:mm" time range and a
 * playing marker. A replay icon is looked up through the channel box. Times are epoch seconds
 * stored as numbers, converted to milliseconds for formatting.
 */
package com.google.chuangke.page.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.chuangke.entity.ChannelBean_
import com.google.chuangke.entity.EpgBean
import com.google.heatlivebackup.R
import app.store.BoxRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EpgPresenter : BasePresenter<Any>() {
    override val layoutId: Int = R.layout.item_epg

    override fun bindView(view: View, item: Any) {
        val epg = item as EpgBean
        view.findViewById<TextView>(R.id.tv_item_epg_title).text = epg.name
        // Seconds become milliseconds for Date, e.g. a beginTime of 3600 gives Date(3600000).
        val subtitle = "${
            epg.beginTime?.let {
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(
                    Date(it * 1000L)
                )
            }
        }-${
            epg.endTime?.let {
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(
                    Date(it * 1000L)
                )
            }
        }"
        view.findViewById<TextView>(R.id.tv_item_epg_subtitle).text = subtitle
        // Seconds since epoch as Int, to compare with beginTime and endTime; an entry missing
        // either time is neither playing nor finished.
        val now = (Date().time / 1000).toInt()
        view.findViewById<TextView>(R.id.tv_item_epg_playing).visibility =
            if ((epg.beginTime ?: now) < now && (epg.endTime ?: now) > now) View.VISIBLE else View.GONE

        //replay
        val replay = view.findViewById<ImageView>(R.id.iv_item_channel_replay)
        // epg.channelId must be non-null, and the query builder is closed once the results are
        // fetched.
        val builder = BoxRepository.getInstance().channelBox.query(ChannelBean_.channelId.equal(epg.channelId!!))
        val found = builder.build().find()
        builder.close()
        // Channels tagged with "p":1 are excluded.
        val channels = found.filter { it.tags?.contains("\"p\":1") != true }
        if (channels.isNotEmpty()) {
            // Only the first remaining channel counts, and replay shows only for programmes
            // already ended; a missing endTime becomes now, so now < now is false and the icon is
            // hidden.
            replay.visibility = if (channels[0].playback == 1 && (epg.endTime ?: now) < now) View.VISIBLE else View.GONE
        } else {
            replay.visibility = View.GONE
        }
    }

    /**
     * Key events are ignored for programme rows.
     */
    override fun onItemKey(view: View, keyCode: Int, event: KeyEvent) {
    }
}
