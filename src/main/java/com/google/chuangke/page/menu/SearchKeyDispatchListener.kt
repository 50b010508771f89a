/*
 * Key listener whose behaviour is fixed by the mode passed at construction, with target cast to
 * the type that mode expects. A target of the wrong type throws ClassCastException on the first
 * key. Mode 0 sends D-pad down from a view into the result grid. Mode 1 turns typed letters,
 * digits and delete into edits of the fragment's inputBuilder, calling refreshSearch after each
 * change, and sends D-pad up back into the on-screen keypad. Any other mode forwards the key to a
 * BaseScalePresenter2 and never consumes it.
 */
package com.google.chuangke.page.menu

import android.view.KeyEvent
import android.view.View
import androidx.core.view.get
import com.google.chuangke.base.BaseScalePresenter2

class SearchKeyDispatchListener(
    private val target: Any,
    private val mode: Int
) : View.OnKeyListener {
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        when (mode) {
            0 -> {
                val fragment = target as MenuSearchFragment

                // The press and the release of D-pad down are handled the same way, so both are
                // consumed and focus moves on whichever arrives.
                if (event.action == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        fragment.mRvResult.apply {
                            // selectedPosition is used as a child index of mRvResult, so it must
                            // point at a child that is currently attached.
                            this[selectedPosition].also {
                                it.requestFocus()
                            }
                        }
                        return true
                    }
                } else {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        fragment.mRvResult.apply {
                            this[selectedPosition].also {
                                it.requestFocus()
                            }
                        }
                        return true
                    }
                }
            }

            1 -> {
                val fragment = target as MenuSearchFragment

                val builder = fragment.inputBuilder
                // Key releases do nothing here and fall through to the final return false.
                if (event.action == KeyEvent.ACTION_UP) {

                } else {
                    if (keyCode in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z) {
                        // A-Z.
                        if (builder.length < 30) {
                            // Index 0 maps to KEYCODE_A, so alphabet needs at least 26 entries.
                            builder.append(fragment.alphabet[event.keyCode - KeyEvent.KEYCODE_A])
                            fragment.refreshSearch()
                        }
                    } else if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
                        // 0-9.
                        if (builder.length < 30) {
                            // The offset from KEYCODE_0 is the digit itself, e.g. KEYCODE_7 minus
                            // KEYCODE_0 gives 7, which is appended as "7".
                            builder.append((event.keyCode - KeyEvent.KEYCODE_0).toString())
                            fragment.refreshSearch()
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (builder.isNotEmpty()) {
                            builder.deleteCharAt(builder.lastIndex)
                            fragment.refreshSearch()
                        }
                        // Delete is consumed even when the builder is already empty, so it never
                        // reaches default handling.
                        return true
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Down is consumed with no action, which keeps focus where it is.
                        return true
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        fragment.mRvKey.apply {
                            // Focus goes to the fourth child from the end of mRvKey, e.g. index 36
                            // when it has 40 children.
                            this[childCount - 4].also {
                                it.requestFocus()
                            }
                        }
                        return true
                    }
                    // Unhandled keys are not consumed, so the default focus navigation still
                    // applies to them.
                    return false
                }
            }

            else -> {
                // Dispatch key.
                val presenter = target as BaseScalePresenter2<*>
                presenter.onItemKey(view, keyCode, event)
                // Returning false after forwarding lets the view's normal key handling run as
                // well.
                return false
            }
        }

        return false
    }
}
