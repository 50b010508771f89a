package com.google.chuangke.view

import android.view.View

/**
 * Click on an adapter row, with the row's position.
 */
fun interface OnViewClickListener {
    /**
     * view is nullable, so a click may be reported without a view.
     */
    fun onClick(view: View?, position: Int)
}
