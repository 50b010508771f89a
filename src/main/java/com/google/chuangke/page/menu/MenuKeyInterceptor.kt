/*
 * Intercepts key presses on leanback grids, and returning true consumes the key. Kind 0 moves
 * focus between the week list and the channel grid of ChannelFragment. Any other kind runs the
 * on-screen search keyboard of MenuSearchFragment. That keyboard is a five-column grid, with row
 * and column taken from the focused key's adapter index. Hardware digit, letter and delete keys
 * edit inputBuilder directly and refresh the search.
 */
package com.google.chuangke.page.menu

import android.view.KeyEvent
import androidx.leanback.widget.BaseGridView
import com.google.chuangke.base.BaseFragment

class MenuKeyInterceptor(
    private val fragment: BaseFragment,
    private val kind: Int,
) : BaseGridView.OnKeyInterceptListener {
    override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
        var handled = false
        when (kind) {
            0 -> {
                val fragment = fragment as ChannelFragment
                // Only key-down events act, so each press is handled once rather than on both down
                // and up.
                if (event.action == KeyEvent.ACTION_UP) {
                    return handled
                }
                when (event.keyCode) {
                    // Right is not consumed, so the grid still moves focus after the presenter's
                    // flag is set.
                    KeyEvent.KEYCODE_DPAD_RIGHT ->
                        fragment.weekPresenter.rightFocused = true

                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        fragment.weekPresenter.reset()
                        fragment.channelGrid.requestFocus()
                        handled = true
                    }
                }
            }

            else -> {
                val fragment = fragment as MenuSearchFragment
                if (event.action == KeyEvent.ACTION_UP) {
                    return handled
                }
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        // Right is blocked only when there are no results and the key is in the
                        // last column, e.g. index 9 gives 9 % 5 = 4. With results, focus may cross
                        // into the result list.
                        if (fragment.mChannelAdapter.size() != 0) {
                            // 有搜索结果时不拦截
                        } else if (fragment.mKeyAdapter.indexOf(fragment.mRvKey.focusedChild.tag) % 5 == 4) {
                            // 无结果且焦点处于最右列时拦截按键
                            handled = true
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        // Column 0 is the left edge, e.g. index 10, so left stops there.
                        if (fragment.mKeyAdapter.indexOf(fragment.mRvKey.focusedChild.tag) % 5 == 0) {
                            handled = true
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_UP -> {
                        // Indices 0 to 4 form the top row, and up from there jumps to the back
                        // button.
                        if (fragment.mKeyAdapter.indexOf(fragment.mRvKey.focusedChild.tag) < 5) {
                            fragment.mTvBack.requestFocus()
                            handled = true
                        }
                    }

                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        val keyAdapter = fragment.mKeyAdapter
                        val index = keyAdapter.indexOf(fragment.mRvKey.focusedChild.tag)
                        // Down from the last five indices moves to the action button under that
                        // column, e.g. index 32 of 35 gives column 2, the dot key.
                        if (index < keyAdapter.size() && index >= keyAdapter.size() - 5) {
                            when (index % 5) {
                                0 -> fragment.mIvDelete.requestFocus()
                                1 -> fragment.mTvChar0.requestFocus()
                                2 -> fragment.mTvCharDot.requestFocus()
                                3 -> fragment.mTvCharSpace.requestFocus()
                                else -> fragment.mIvClear.requestFocus()
                            }
                            handled = true
                        }
                    }

                    KeyEvent.KEYCODE_DEL -> {
                        val builder = fragment.inputBuilder
                        if (builder.isNotEmpty()) {
                            builder.deleteCharAt(builder.lastIndex)
                            fragment.refreshSearch()
                        }
                    }

                    in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                        val builder = fragment.inputBuilder
                        if (builder.length < 30) {
                            // Digit keycodes are consecutive, so KEYCODE_5 minus KEYCODE_0 appends
                            // "5".
                            builder.append((event.keyCode - KeyEvent.KEYCODE_0).toString())
                            fragment.refreshSearch()
                        }
                    }

                    in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z -> {
                        val builder = fragment.inputBuilder
                        if (builder.length < 30) {
                            // Letter keycodes are consecutive, so the offset from KEYCODE_A
                            // indexes alphabet: KEYCODE_C gives index 2.
                            builder.append(fragment.alphabet[event.keyCode - KeyEvent.KEYCODE_A])
                            fragment.refreshSearch()
                        }
                    }
                }
            }
        }
        return handled
    }
}
