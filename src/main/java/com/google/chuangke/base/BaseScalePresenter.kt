/*
 * Leanback presenter base that inflates a subclass's item layout and gives each item view two
 * listeners: BaseScalePresenterFocusListener for focus styling and FragmentKeyListener for keys.
 * Each bound item is stored as the view's tag and passed to bindItem as T. The focus listener
 * reads that tag and records it in selectionTags, keyed by whether the view gained or lost focus.
 */
package com.google.chuangke.base

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter

abstract class BaseScalePresenter<T : Any> : Presenter() {

    abstract fun bindItem(view: View, item: T)
    abstract fun getLayoutId(): Int

    // any text views that need to switch from regular to bold when selected
    abstract fun getTextViewIds(): ArrayList<Int>

    abstract fun onItemKey(view: View, keyCode: Int, event: KeyEvent)

    // >>>>>> start Presenter

    final override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(getLayoutId(), parent, false)

        view.onFocusChangeListener = BaseScalePresenterFocusListener(this)

        view.setOnKeyListener(FragmentKeyListener(this))

        return ViewHolder(view)
    }

    @Suppress("UNCHECKED_CAST")
    final override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // 将数据绑定到View上
        viewHolder.view.tag = item
        // The cast is unchecked, so an item that is not a T gets past this line and fails only
        // when bindItem uses it as T.
        bindItem(viewHolder.view, item as T)
    }

    final override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }

    // <<<<<< end Presenter

    val selectionTags = mutableMapOf<Boolean, Any?>()
}
