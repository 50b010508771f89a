/*
 * Binds a TagBean into a row whose root view is itself a TextView; a D-pad-right key-down sets
 * rightFocused.
 */
package com.google.chuangke.page.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.chuangke.entity.TagBean
import com.google.heatlivebackup.R

class TagPresenter : BasePresenter<Any?>() {
    override val layoutId: Int = R.layout.item_tag

    override fun onItemKey(v: View, keyCode: Int, event: KeyEvent) {
        if (event.action == KeyEvent.ACTION_UP) {
            return
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            super.rightFocused = true
        }
    }

    override fun bindView(view: View, item: Any?) {
        val bean = item as TagBean
        // Only the tag with id -1 gets the search icon; passing 0 clears any icon a recycled view
        // still shows.
        val icon = if (bean.id == -1L) R.drawable.selector_channel_search else 0
        with(view as TextView) {
            text = bean.name
            setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        }
    }
}
