package com.google.chuangke.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.entity.VodTagBean
import com.google.heatlivebackup.R
import i2.TestLoginCallback
import i2.WeekObserver

/**
 * A layout id of 0 means the row layout must be supplied elsewhere.
 */
class VodCategoryAdapter protected constructor() :
    BaseQuickAdapter<VodTagBean, BaseViewHolder>(0, null) {
    override fun convert(holder: BaseViewHolder, item: VodTagBean) {
        val view = holder.getView<TextView>(R.id.category_name)
        view.text = item.name
        holder.itemView.setOnKeyListener(TestLoginCallback(holder, this))
        // Mode 1 of WeekObserver is the category behaviour; MenuAdapter uses mode 0.
        holder.itemView.onFocusChangeListener = WeekObserver(holder, this, 1)
    }
}
