package com.google.chuangke.view

import android.view.View

/**
 * Focus change of an adapter row, with the row's position.
 */
interface OnViewStateChangeListener {
    /**
     * Called both on gaining and on losing focus; hasFocus tells which.
     */
    fun onStateChanged(view: View, position: Int, hasFocus: Boolean)
}
