package com.google.chuangke.adapters

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A focused menu row becomes the selected one; every focus change goes to the state listener.
 */
class MenuFocusListener(
    private val holder: BaseViewHolder,
    private val adapter: MenuAdapter
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            adapter.selectedPosition = holder.layoutPosition
        }
        // Called on both gain and loss, so the listener also sees the old row lose focus.
        adapter.stateListener?.onStateChanged(v, holder.layoutPosition, hasFocus)
    }
}
