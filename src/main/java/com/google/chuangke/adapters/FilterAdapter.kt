package com.google.chuangke.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.heatlivebackup.R
import i2.ChannelObserver
import i2.EpgObserver

/**
 * Passing 0 as the layout id means a subclass or caller must provide the row layout.
 */
class FilterAdapter protected constructor() :
    BaseQuickAdapter<String, BaseViewHolder>(0, null) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val view = holder.getView<TextView>(R.id.filter_name)
        view.text = item
        holder.itemView.onFocusChangeListener = ChannelObserver(this, holder)
        holder.itemView.setOnKeyListener(EpgObserver(this, holder))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // The row at position 0 is marked activated, and every other row is cleared. Recycled
        // views would otherwise keep a stale state.
        holder.itemView.isActivated = holder.layoutPosition == 0
    }
}
