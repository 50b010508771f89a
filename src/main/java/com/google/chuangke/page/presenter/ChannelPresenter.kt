/*
 * Binds ChannelBean items into channel rows: the number, the name, the name of the first EPG entry
 * returned for the current time, a replay icon and the logo. The logo loads through Glide from the
 * configured base URL. The favourite state is read from the collection box once per bean and
 * cached on it. onItemKey records whether the last horizontal key press was right.
 */
package com.google.chuangke.page.presenter

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.ChannelCollectionBean_
import com.google.heatlivebackup.R
import app.store.BoxRepository
import java.util.Date

class ChannelPresenter : BasePresenter<Any>() {
    override val layoutId: Int = R.layout.item_channel

    override fun bindView(view: View, item: Any) {
        val channel = (item as ChannelBean)
        view.findViewById<TextView>(R.id.tv_item_channel_no).text = channel.channelNumber.toString()
        view.findViewById<TextView>(R.id.tv_item_channel_title).text = channel.name
        // When getEpg returns no entries, the row shows the empty_no_data string instead.
        val subtitle = BoxRepository.getInstance().getEpg(channel, Date()).let {
            if (it.isNotEmpty()) {
                it.first().name
            } else {
                context.getString(R.string.empty_no_data)
            }
        }
        view.findViewById<TextView>(R.id.tv_item_channel_subtitle).text = subtitle
        // GONE removes the replay icon from the layout unless playback equals 1.
        view.findViewById<ImageView>(R.id.iv_item_channel_replay).visibility =
            if (channel.playback == 1) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.iv_item_channel_live).apply {
            // The animation starts on every bind, and its visibility is decided further down.
            this.setBackgroundResource(R.drawable.palyinging_animation_blue)
            val drawable: Drawable = this.background
            (drawable as AnimationDrawable).start()
        }

        // Logo URL is the base URL plus channelId plus ".png", e.g. channelId 12 gives base +
        // "12.png". All cache strategy keeps both source and transformed images on disk.
        Glide.with(context)
            .load("${Config.getInstance().logoBaseUrl}${channel.channelId}.png")
            .placeholder(R.drawable.dif_ic_logo_default)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(view.findViewById<ImageView>(R.id.iv_item_channel_logo))
        // INVISIBLE keeps the icon's space, so rows line up whether or not the channel is the one
        // playing.
        view.findViewById<ImageView>(R.id.iv_item_channel_live).visibility =
            if (channel.id == Config.getInstance().currentPlayChannel?.id) View.VISIBLE else View.INVISIBLE

        if (channel.collection == null) {
            // channel.id must not be null here, or the !! throws.
            val builder = BoxRepository.getInstance().channelCollectionBox.query(ChannelCollectionBean_.unid.equal(channel.id!!))
            val count = builder.build().count()
            builder.close()
            // The result is cached on the bean as 1 or 0, so later binds of the same bean skip the
            // query.
            channel.collection = if (count > 0) 1 else 0
        }
        view.findViewById<ImageView>(R.id.iv_item_channel_favorite_collection).visibility = if (channel.collection == 1) View.VISIBLE else View.INVISIBLE
    }

    override fun onItemKey(view: View, keyCode: Int, event: KeyEvent) {
        if (event.action == KeyEvent.ACTION_UP) {
            return
        }
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                // Only key presses change the flag; left clears it and right sets it.
                rightFocused = true
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                rightFocused = false
            }
        }
    }
}
