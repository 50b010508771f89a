/*
 * Shows one character of the search keyboard in a grid cell; the item must be a Char, and
 * onItemKey is left empty so no key changes any state.
 */
package com.google.chuangke.page.presenter

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.heatlivebackup.R

class SearchKeyPresenter : BasePresenter<Any>() {
    override val layoutId: Int = R.layout.item_fragment_menu_search_key

    override fun onItemKey(v: View, keyCode: Int, event: KeyEvent) {

    }

    override fun bindView(view: View, item: Any) {
        val key = item as Char
        val tvItemFragmentMenuSearchKey = view.findViewById<TextView>(R.id.tv_item_fragment_menu_search_key)
        tvItemFragmentMenuSearchKey.text = key.toString()
    }
}
