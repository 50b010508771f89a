/*
 * Fills a search-result row for one channel with its number, name, logo and a subtitle: the first
 * programme the repository returns for the current time. Key handling only records which
 * horizontal D-pad key was pressed last, through the rightFocused flag shared with BasePresenter.
 */
package com.google.chuangke.page.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean
import com.google.heatlivebackup.R
import app.store.BoxRepository
import java.util.Date

class SearchChannelPresenter : BasePresenter<Any>() {
    override val layoutId: Int = R.layout.item_search_channel

    /**
     * Key-up events return at once, so each press sets the flag once; keys other than left and
     * right leave it unchanged.
     */
    override fun onItemKey(v: View, keyCode: Int, event: KeyEvent) {
        if (event.action == KeyEvent.ACTION_UP) {
            return
        }
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                super.rightFocused = true
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                super.rightFocused = false
            }
        }
    }

    override fun bindView(view: View, item: Any) {
        // The item must be a ChannelBean; any other type throws ClassCastException here.
        val channelBean = item as ChannelBean
        val tvItemChannelNo = view.findViewById<TextView>(R.id.tv_item_channel_no)
        tvItemChannelNo.text = channelBean.channelNumber.toString()
        val tvItemChannelTitle = view.findViewById<TextView>(R.id.tv_item_channel_title)
        tvItemChannelTitle.text = channelBean.name
        val repo = BoxRepository.getInstance()
        // Each bind queries with the current time, so a rebound row follows the clock; an empty
        // result shows the empty_no_data string instead.
        val list = repo.getEpg(channelBean, Date())
        val subtitle = if (list.isNotEmpty()) list[0].name else context.getString(R.string.empty_no_data)
        // The URL is logoBaseUrl followed by channelId and ".png", so an id of 12 gives
        // logoBaseUrl + "12.png"; the default logo shows until it loads.
        Glide.with(context)
            .load(Config.getInstance().logoBaseUrl + channelBean.channelId + ".png")
            .placeholder(R.drawable.dif_ic_logo_default)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(view.findViewById<ImageView>(R.id.iv_item_channel_logo))
        val tvItemChannelSubtitle = view.findViewById<TextView>(R.id.tv_item_channel_subtitle)
        tvItemChannelSubtitle.text = subtitle
    }
}
