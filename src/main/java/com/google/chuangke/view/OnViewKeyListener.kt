package com.google.chuangke.view

import android.view.KeyEvent
import android.view.View

/**
 * Key-down on an adapter row, with the row's position.
 */
interface OnViewKeyListener {
    /**
     * There is no return value, so this call never consumes the key.
     */
    fun onKey(view: View, position: Int, event: KeyEvent, keyCode: Int)
}
