package com.google.chuangke.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.view.OnViewClickListener
import com.google.chuangke.view.OnViewKeyListener
import com.google.chuangke.view.OnViewStateChangeListener

/**
 * Base of the row adapters whose rows report clicks, key-downs and focus changes, with their
 * position, to the listeners set here.
 */
abstract class ViewListenerAdapter<T>(layoutResId: Int) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId, null) {

    /**
     * Read directly by the row listeners. Each stays null until set, and rows skip a null
     * listener.
     */
    @JvmField
    var clickListener: OnViewClickListener? = null

    @JvmField
    var keyListener: OnViewKeyListener? = null

    @JvmField
    var stateListener: OnViewStateChangeListener? = null

    /**
     * Passing null removes the listener.
     */
    fun setOnViewClickListener(listener: OnViewClickListener?) {
        clickListener = listener
    }

    fun setOnViewKeyListener(listener: OnViewKeyListener?) {
        keyListener = listener
    }

    fun setOnViewStateChangeListener(listener: OnViewStateChangeListener?) {
        stateListener = listener
    }
}
