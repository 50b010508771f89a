/*
 * Shows the lock keyboard while the lock field has focus and dismisses it when focus leaves.
 */
package com.google.chuangke.page.menu

import android.view.View

class LockFocusListener(
    private val fragment: MenuLockFragment
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, focused: Boolean) {
        if (focused) {
            fragment.step = 1
            fragment.showKeyboard()
        } else {
            fragment.keyboardDialog?.dismiss()
        }
    }
}
