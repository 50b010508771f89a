/*
 * Receives each keypad entry as text, either a digit or a key label.
 */
package com.google.chuangke.page.dialog

interface KeyboardInputListener {
    fun onKeyInput(content: String)
}
