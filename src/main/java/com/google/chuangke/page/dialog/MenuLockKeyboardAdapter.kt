/*
 * Shows each string as a key label and gives its TextView a MenuLockKeyListener built from this
 * adapter and the holder.
 */
package com.google.chuangke.page.dialog

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.view.OnViewKeyListener
import com.google.heatlivebackup.R

class MenuLockKeyboardAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_lock_keyboard, null) {
    /**
     * Must be set before it is read, because reading an unset lateinit property throws.
     */
    lateinit var keyListener: OnViewKeyListener

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_item_menu_lock_keyboard, item)

        val view: TextView = holder.getView(R.id.tv_item_menu_lock_keyboard)
        // The listener is set again on each bind, so a recycled view gets one tied to its current
        // holder.
        view.setOnKeyListener(MenuLockKeyListener(this, holder))
    }

}
