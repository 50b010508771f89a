package com.google.chuangke.adapters

import android.view.KeyEvent
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.heatlivebackup.R

/**
 * Rows are menu titles. Focus and key events are handled by listeners that reference this adapter.
 */
class MenuAdapter : ViewListenerAdapter<String>(R.layout.menu_item) {

  /**
   * The first item is selected at start.
   */
  @JvmField
  var selectedPosition = 0

  override fun convert(holder: BaseViewHolder, item: String) {
    (holder.getView<TextView>(R.id.tv_menu_title)).text = item

    holder.itemView.onFocusChangeListener = MenuFocusListener(holder, this)
    holder.itemView.setOnKeyListener(RowKeyListener(this, holder, KeyEvent.KEYCODE_DPAD_LEFT,
        KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_BACK))
    holder.itemView.setOnClickListener { clickListener?.onClick(it, holder.layoutPosition) }
  }
}
