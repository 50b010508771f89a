package com.google.chuangke.page.dialog

import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Forwards digit and delete key-downs from a keyboard cell to the adapter's keyListener callback.
 */
class MenuLockKeyListener(
    private val adapter: MenuLockKeyboardAdapter,
    private val holder: BaseViewHolder
) :
    View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Key-up is ignored so that each press is handled once.
        if (event!!.action == KeyEvent.ACTION_UP) {
            return false
        }
        // KEYCODE_0 to KEYCODE_9 are consecutive (7 to 16), so one range covers every digit.
        if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            adapter.keyListener?.onKey(v!!, holder.layoutPosition, event, keyCode)
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            adapter.keyListener?.onKey(v!!, holder.layoutPosition, event, keyCode)
        } else {
            return false
        }
        return true
    }


}
