/*
 * Leanback Presenter base class that inflates layoutId for each holder and passes binding to
 * bindView. The item is stored as the view's tag before bindView, so click and key handlers can
 * read it back from the view. Every created view gets a RootKeyListener and an ObserverAdapter
 * that hold this presenter, and keys reach subclasses through onItemKey.
 */
package com.google.chuangke.page.presenter

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.leanback.widget.Presenter
import listener.RootKeyListener
import listener.ObserverAdapter

abstract class BasePresenter<T> : Presenter() {
    lateinit var context: Context
    /**
     * Fields shared with the listeners and subclasses: the view recorded as active and whether the
     * last horizontal move went right.
     */
    var activatedView: View? = null
    var rightFocused: Boolean = false

    @Suppress("UNCHECKED_CAST")
    final override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        viewHolder.view.tag = item
        bindView(viewHolder.view, item as T)
    }

    final override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // Context is only set here, so bindView must not run before a holder has been created.
        context = parent.context
        val v = LayoutInflater.from(context).inflate(layoutId, parent, false).apply {
            // Listeners are attached once per inflated view and stay with it across rebinds.
            setOnFocusChangeListener(RootKeyListener(this@BasePresenter))
            setOnKeyListener(ObserverAdapter(this@BasePresenter))
        }
        return ViewHolder(v)
    }

    final override fun onUnbindViewHolder(holder: ViewHolder) {
    }

    /**
     * LinkedHashMap keeps its entries in insertion order.
     */
    val selectionTags = LinkedHashMap<Any, Any>()

    @get:LayoutRes
    abstract val layoutId: Int

    abstract fun bindView(view: View, item: T)

    abstract fun onItemKey(view: View, keyCode: Int, event: KeyEvent)
}
