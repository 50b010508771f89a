/*
 * Turns hardware keys pressed on keypad cells into listener input. A digit key becomes its digit
 * text (KEYCODE_7 − KEYCODE_0 gives "7"), and delete sends deleteLabel, the same text a click on
 * the delete cell sends.
 */
package com.google.chuangke.page.dialog

import android.view.KeyEvent
import android.view.View
import com.google.chuangke.view.OnViewKeyListener

class KeyboardKeyCallback( private val dialog : LockKeyboardDialog ): OnViewKeyListener {
    override fun onKey(view: View, position: Int, keyEvent: KeyEvent, keyCode: Int) {
        if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9){
            dialog.listener?.onKeyInput((keyCode - KeyEvent.KEYCODE_0).toString())
        }else if (keyCode == KeyEvent.KEYCODE_DEL){
            dialog.listener?.onKeyInput(dialog.deleteLabel)
        }
    }
}
