/*
 * Handles key presses for one of two targets, chosen by kind: 0 treats the target as the
 * SplashActivity and any other value as the MenuSearchFragment. Only key-down events are handled,
 * and key-up always returns false. For the search, letter and digit keys add to the fragment's
 * inputBuilder and call refreshSearch, DEL removes the last character, and some D-pad keys are
 * consumed to keep focus in place.
 */
package com.google.chuangke.page

import android.view.KeyEvent
import android.view.View
import androidx.core.view.get
import com.google.chuangke.page.menu.MenuSearchFragment

class KeyDispatchListener(
    private val target: Any,
    private val kind: Int
) : View.OnKeyListener {

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // kind must match the target's real type, or the cast throws.
        when (kind) {
            0 -> {
                val activity = target as SplashActivity
                val fragment = activity
                if (event.action == KeyEvent.ACTION_UP) {
                    return false
                }
                return when (keyCode) {
                    KeyEvent.KEYCODE_BACK -> {
                        // For kind 0, Back closes the dialog and finishes the activity, and it is
                        // consumed.
                        fragment.dialog!!.dismiss()
                        fragment.finish()
                        true
                    }
                    else -> false
                }
            }
            else -> {
                val fragment = target as MenuSearchFragment
                val fragment2 = fragment
                if (event.action == KeyEvent.ACTION_UP) {
                    return false
                }
                var isLetter = keyCode in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z
                val builder = fragment2.inputBuilder
                return if (isLetter) {
                    // Input stops at 30 characters; extra letters are ignored but not consumed,
                    // since false is still returned.
                    if (builder.length < 30) {
                        // alphabet is indexed from KEYCODE_A, so A maps to alphabet[0]
                        builder.append(fragment2.alphabet[event.keyCode - KeyEvent.KEYCODE_A])
                        fragment2.refreshSearch()
                    }
                    false
                } else if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
                    if (builder.length < 30) {
                        // the digit is the key code's offset from KEYCODE_0
                        builder.append(event.keyCode - KeyEvent.KEYCODE_0)
                        fragment2.refreshSearch()
                    }
                    false
                } else  {
                    // DEL is consumed even when the builder is already empty.
                    if(keyCode == KeyEvent.KEYCODE_DEL) {
                        if(builder.isNotEmpty()) {
                            builder.deleteCharAt(builder.lastIndex)
                            fragment2.refreshSearch()
                        }
                        true
                    }
                    else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Down is always consumed, so focus stays where it is.
                        true
                    }
                    else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Right lets focus move on only while the channel list has items; with an
                        // empty list, it is consumed.
                        if(fragment2.mChannelAdapter.size() != 0) false else true
                    } else if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        // Up focuses the last child of mRvKey, so that view needs at least one
                        // child.
                        fragment2.mRvKey[fragment2.mRvKey.childCount - 1].requestFocus()
                        true
                    } else {
                        false
                    }
                }
            }
        }
    }

}
