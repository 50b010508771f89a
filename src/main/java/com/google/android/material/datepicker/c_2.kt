package com.google.android.material.datepicker

import android.view.View
import android.widget.EditText
import com.google.chuangke.page.menu.MenuLockFragment

/**
 * c picks the behaviour; d must be a MenuLockFragment.
 */
class c_2(@JvmField val d: Any?, @JvmField val c: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (c) {

            else -> {
                val self = d as MenuLockFragment

                if (hasFocus) {
                    // Throws when the fragment is no longer attached to a context.
                    self.requireContext()
                }
            }
        }
    }
}
