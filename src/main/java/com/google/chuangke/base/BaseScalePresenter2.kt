/*
 * Variant of the scaling Leanback presenter whose item views get FocusChangeHandler for focus and
 * SearchKeyDispatchListener, given this presenter and 2, for keys. context holds the parent's
 * context from the latest onCreateViewHolder. FocusChangeHandler reads activatable, and writes
 * focusedView and selectionTags, so that an item can keep the activated state after focus leaves
 * it.
 */
package com.google.chuangke.base

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.google.chuangke.page.menu.SearchKeyDispatchListener

abstract class BaseScalePresenter2<T : Any> : Presenter() {

    abstract fun bindItem(view: View, item: T)
    abstract fun getLayoutId(): Int

    // any text views that need to switch from regular to bold when selected
    abstract fun getTextViewIds(): ArrayList<Int>

    abstract fun onItemKey(view: View, keyCode: Int, event: KeyEvent)

    lateinit var context: Context

    /**
     * When true, an item that loses focus stays activated until another item of this presenter
     * gains focus; this is handled by FocusChangeHandler.
     */
    var activatable = false // 是否使其添加activated状态

    var focusedView: View? = null // 记住当前获取焦点的View


    // >>>>>> start Presenter

    final override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(getLayoutId(), parent, false)

        view.onFocusChangeListener = FocusChangeHandler(this)

        view.setOnKeyListener(SearchKeyDispatchListener(this, 2))

        return ViewHolder(view)
    }

    @Suppress("UNCHECKED_CAST")
    final override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // 将数据绑定到View上
        viewHolder.view.tag = item
        bindItem(viewHolder.view, item as T)
    }

    final override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }

    // <<<<<< end Presenter

    val selectionTags = mutableMapOf<Boolean, Any?>()

}
