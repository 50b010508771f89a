package com.google.chuangke.adapters

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.entity.VodBean
import com.google.heatlivebackup.R
import i2.ButtonKeyListener
import i2.ChannelLongClickListener
import i2.RightClickListener
import p2.RoundedCornerTransformation

/**
 * Shows movie cards: a title, a description and a thumbnail with rounded corners.
 */
open class MovieCardAdapter : BaseQuickAdapter<VodBean, BaseViewHolder>(
    R.layout.item_vod_movies, null
) {

  override fun convert(holder: BaseViewHolder, item: VodBean) {
    val textName = holder.getView<TextView>(R.id.tv_item_vod_movies_title)
    val imageView = holder.getView<ImageView>(R.id.iv_item_vod_movies_thumb)
    val textInfo = holder.getView<TextView>(R.id.tv_item_vod_movies_description)

    textName.text = item.name

    // Removes only one leading space; " x" becomes "x", but "  x" keeps one space.
    if (item.info?.startsWith(" ") == true) {
      item.info = item.info?.substring(1)
    }

    textInfo.text = item.info

    // The placeholder shows until the image loads, and also when imageUrl is null.
    val request = Glide.with(context)
        .load(item.imageUrl)
        .placeholder(R.drawable.img_movie_default)

    request.apply(
        RequestOptions.bitmapTransform(
            RoundedCornerTransformation(
                (4 * context.resources.displayMetrics.density + 0.5f).toInt()
            )
        )
    ).into(imageView)

    holder.itemView.onFocusChangeListener = RightClickListener(textName, textInfo)

    holder.itemView.setOnKeyListener(ChannelLongClickListener(this, holder))
    holder.itemView.setOnClickListener(ButtonKeyListener(this, holder))
  }
}
