package com.google.chuangke.adapters

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.view.OnViewKeyListener
import com.google.chuangke.view.OnViewStateChangeListener
import com.google.heatlivebackup.R
import i2.PasswordClickListener
import i2.WeekObserver

/**
 * Rows are menu titles. Focus and key events are handled by listeners that reference this adapter.
 */
class MenuAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.menu_item, null) {

  /**
   * The first item is selected at start.
   */
  @JvmField
  var selectedPosition = 0

  @JvmField
  var focusListener: OnViewStateChangeListener? = null

  @JvmField
  var keyListener: OnViewKeyListener? = null

  override fun convert(holder: BaseViewHolder, item: String) {
    (holder.getView<TextView>(R.id.tv_menu_title)).text = item

    // Mode 0 of WeekObserver is the menu behaviour; VodCategoryAdapter uses mode 1.
    holder.itemView.onFocusChangeListener = WeekObserver(
        holder,
        this,
        0
    )
    holder.itemView.setOnKeyListener(PasswordClickListener(this, holder))
  }
}
