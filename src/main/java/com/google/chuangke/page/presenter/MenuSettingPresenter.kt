/*
 * Binds MenuSettingType items into setting rows, choosing a label string and a mipmap icon for
 * each of the two entry types. Keys on these rows are ignored.
 */
package com.google.chuangke.page.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.heatlivebackup.R

class MenuSettingPresenter : BasePresenter<Any>() {
    override val layoutId: Int = R.layout.item_menu_setting

    override fun bindView(view: View, item: Any) {
        (item as MenuSettingType).apply {
            // Each enum value sets both the text and the icon, so a rebound view keeps no stale
            // content from another entry.
            when (this) {
                MenuSettingType.LOCK_SETTING -> {
                    view.findViewById<TextView>(R.id.tv_item_menu_setting).text = context.getString(R.string.txt_menu_setting_lock_setting)
                    view.findViewById<ImageView>(R.id.iv_item_menu_setting).setImageResource(R.mipmap.ic_menu_setting_lock)
                }
                MenuSettingType.CLEAR_HISTORY -> {
                    view.findViewById<TextView>(R.id.tv_item_menu_setting).text = context.getString(R.string.txt_menu_setting_clear_history)
                    view.findViewById<ImageView>(R.id.iv_item_menu_setting).setImageResource(R.mipmap.ic_menu_setting_clear)
                }
            }
        }
    }

    /**
     * No per-row key handling, so rightFocused never changes for setting rows.
     */
    override fun onItemKey(view: View, keyCode: Int, event: KeyEvent) {
    }
}
