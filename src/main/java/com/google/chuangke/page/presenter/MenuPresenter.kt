/*
 * Presenter for the main menu icons, built on BaseScalePresenter2 with layout item_menu and no
 * text view ids. It maps each handled MenuType to a selector drawable on the item view, so the
 * view must be an ImageView. It records a press of D-pad right in rightFocused.
 */
package com.google.chuangke.page.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import com.google.chuangke.base.BaseScalePresenter2
import com.google.chuangke.page.MenuType
import com.google.heatlivebackup.R

class MenuPresenter : BaseScalePresenter2<Any>() {
    override fun getLayoutId(): Int = R.layout.item_menu
    override fun getTextViewIds(): ArrayList<Int> = arrayListOf()
    /**
     * Only onItemKey sets this, and nothing in this class sets it back to false.
     */
    var rightFocused = false

    /**
     * Returns a new empty list on each call.
     */
    fun createItems(): ArrayList<Any?> {
        val arr = ArrayList<Any?>()
        return arr
    }

    override fun bindItem(view: View, item: Any) {
        (item as MenuType).apply {
            when (this) {
                MenuType.CHANNEL -> (view as ImageView).setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.selector_menu_channel))
                MenuType.MOVIE -> (view as ImageView).setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.selector_menu_movie))
                MenuType.TV_SERIES -> (view as ImageView).setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.selector_menu_tv))
                MenuType.INFO -> (view as ImageView).setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.selector_menu_info))
                MenuType.SETTING -> (view as ImageView).setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.selector_menu_setting))
                else -> Unit
            }
        }
    }

    override fun onItemKey(view: View, keyCode: Int, event: KeyEvent) {
        // Only key presses count; releases are ignored.
        if (event.action == KeyEvent.ACTION_UP) {
            return
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            rightFocused = true
        }
    }
}
