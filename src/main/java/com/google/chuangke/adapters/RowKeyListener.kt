package com.google.chuangke.adapters

import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Hands a row's key-downs to the adapter's key listener. The keys in [consumed] are the ones that
 * listener acts on; they are consumed so the grid does not move focus a second time.
 */
class RowKeyListener(
    private val adapter: ViewListenerAdapter<*>,
    private val holder: BaseViewHolder,
    private vararg val consumed: Int
) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Key-ups pass through, so each press reaches the listener once.
        if (event.action != KeyEvent.ACTION_DOWN) {
            return false
        }
        adapter.keyListener?.onKey(v, holder.layoutPosition, event, keyCode)
        // Other keys return false and keep their default handling.
        return keyCode in consumed
    }
}
