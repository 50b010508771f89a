/*
 * Key listener for a view of MenuSearchFragment that turns hardware key presses into edits of the
 * fragment's inputBuilder. Each change is followed by refreshSearch. D-pad up moves focus back
 * into the keypad grid mRvKey. Only key presses are acted on.
 */
package com.google.chuangke.page.menu

import android.view.KeyEvent
import android.view.View
import androidx.core.view.get

class SearchKeyListener(
    private val fragment: MenuSearchFragment
) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        val builder = fragment.inputBuilder
        // Releases are ignored and reach the final return false, so they are not consumed.
        if (event.action == KeyEvent.ACTION_UP) {

        } else {
            if (keyCode in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z) {
                // A-Z.
                if (builder.length < 30) {
                    // Same 30-character cap as the on-screen keypad; alphabet must cover all 26
                    // offsets from KEYCODE_A.
                    builder.append(fragment.alphabet[event.keyCode - KeyEvent.KEYCODE_A])
                    fragment.refreshSearch()
                }
            } else if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
                // 0-9.
                if (builder.length < 30) {
                    // The digit is the offset from KEYCODE_0, e.g. KEYCODE_4 gives "4".
                    builder.append((event.keyCode - KeyEvent.KEYCODE_0).toString())
                    fragment.refreshSearch()
                }
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (builder.isNotEmpty()) {
                    builder.deleteCharAt(builder.lastIndex)
                    fragment.refreshSearch()
                }
                // Delete is consumed even on an empty query.
                return true
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down is swallowed, so focus cannot leave this view downward.
                return true
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                fragment.mRvKey.apply {
                    // Focus goes to the third child from the end of mRvKey, e.g. index 27 of 30
                    // children.
                    this[childCount - 3].also {
                        it.requestFocus()
                    }
                }
                return true
            }
            // Other keys are not consumed and keep their default behaviour.
            return false
        }

        return false
    }
}
