package com.google.chuangke.page.menu

import android.view.View

/**
 * Focus on a view of the lock page; the fragment must still be attached.
 */
class MenuLockFocusListener(private val fragment: MenuLockFragment) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Losing focus is ignored, so only gaining focus can throw.
        if (hasFocus) {
            // Throws when the fragment is no longer attached to a context.
            fragment.requireContext()
        }
    }
}
