/*
 * Key listener whose behaviour depends on the owner's runtime type. For MenuSearchFragment, letter
 * and digit presses append to inputBuilder up to 30 characters, delete removes the last character,
 * and the search is refreshed after each change. For FeedbackFragment, up moves focus to its list.
 * Any other owner is treated as a BaseScalePresenter and receives the key through onItemKey.
 */
package com.google.chuangke.base

import android.view.KeyEvent
import android.view.View
import androidx.core.view.get
import com.google.chuangke.page.feedback.FeedbackFragment
import com.google.chuangke.page.menu.MenuSearchFragment

class FragmentKeyListener(val owner: Any): View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent?): Boolean {
        when (owner) {
            is MenuSearchFragment -> {
                var handled = false
                // Key-up events skip all of this and return false, so only key presses and repeats
                // edit the input or move focus.
                if (event!!.action != KeyEvent.ACTION_UP) { // 仅在按下时响应
                    val consumed: Boolean = when (keyCode) {
                        in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z -> { // letters
                            val input: StringBuilder = owner.inputBuilder
                            if (input.length < 30) {
                                // e.g. KEYCODE_C − KEYCODE_A = 2 selects alphabet[2], so alphabet
                                // needs 26 entries.
                                val index = event.keyCode - KeyEvent.KEYCODE_A
                                input.append(owner.alphabet[index])
                                owner.refreshSearch()
                            }
                            false
                        }
                        // numbers
                        in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                            val input: StringBuilder = owner.inputBuilder
                            if (input.length < 30) {
                                // For example, KEYCODE_7 − KEYCODE_0 = 7 appends the character
                                // "7".
                                input.append((event.keyCode - KeyEvent.KEYCODE_0).toString())
                                owner.refreshSearch()
                            }
                            false
                        }
                        KeyEvent.KEYCODE_DEL -> {
                            val input: StringBuilder = owner.inputBuilder
                            if (input.isNotEmpty()) {
                                input.deleteCharAt(input.lastIndex)
                                owner.refreshSearch()
                            }
                            true
                        }
                        KeyEvent.KEYCODE_DPAD_LEFT -> {
                            true
                        }
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            true
                        }
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            // Up focuses the child that is fifth from the end of mRvKey; with 20
                            // children that is index 15. mRvKey needs at least five children, or
                            // the index is negative.
                            owner.mRvKey[owner.mRvKey.childCount - 5].requestFocus()
                            true
                        }
                        else -> false
                    }
                    handled = handled or consumed
                }
                return handled
            }
            is FeedbackFragment -> {
                if (event!!.action != KeyEvent.ACTION_UP) {
                    // Only up is handled here; other keys fall through to the final false.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        owner.mFeedbackRv.requestFocus()
                        return true
                    }
                }
            }
            else -> {
                // Any owner that is neither fragment must be a BaseScalePresenter or the cast
                // throws; the listener then returns false, so default handling still runs.
                val presenter = owner as BaseScalePresenter<*>
                presenter.onItemKey(view, keyCode, event!!)
            }
        }

        return false
    }

}
