/*
 * Handles key events for two screens, picked by type: type 0 moves focus from a ChannelFragment to
 * its tagGrid when the right key is released, and any other type edits a MenuSearchFragment's
 * inputBuilder on key press, then calls refreshSearch. Returning true consumes the key.
 */
package com.google.chuangke.page.menu

import android.view.KeyEvent
import android.view.View
import androidx.core.view.get
import com.google.chuangke.base.BaseFragment

/**
 * 功能描述: 分类列表与搜索键盘的按键处理
 */
class FragmentKeyListener(val fragment: BaseFragment, val type: Int = 0) :
    View.OnKeyListener {

    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        var result = false
        when (type) {
            0 -> {
                // The cast throws ClassCastException unless type 0 comes with a ChannelFragment;
                // it also smart-casts fragment for the rest of this branch.
                fragment as ChannelFragment
                if (event.action == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        fragment.tagGrid.requestFocus()
                        result = true
                    }
                }
            }
            else -> {
                fragment as MenuSearchFragment
                // Releases pass through unconsumed, so each key is handled on its down event only.
                if (event.action == KeyEvent.ACTION_UP) return false
                when {
                    // 仿照 PAD 创建一个字母输入框，仅能输入大写字母
                    keyCode in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z -> {
                        // Letters and digits share the 30-character cap shown as "/30" by
                        // refreshSearch; e.g. KEYCODE_C minus KEYCODE_A is 2, which appends 'C'.
                        // These keys leave result false, so they are not consumed.
                        if (fragment.inputBuilder.length < 30) {
                            fragment.inputBuilder.append(
                                fragment.alphabet[event.keyCode - KeyEvent.KEYCODE_A]
                            )
                            fragment.refreshSearch()
                        }
                    }
                    // 数字键盘
                    keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                        if (fragment.inputBuilder.length < 30) {
                            fragment.inputBuilder.append((event.keyCode - KeyEvent.KEYCODE_0).toString())
                            fragment.refreshSearch()
                        }
                    }
                    keyCode == KeyEvent.KEYCODE_DEL -> {
                        if (fragment.inputBuilder.isNotEmpty()) {
                            fragment.inputBuilder.deleteCharAt(fragment.inputBuilder.lastIndex)
                            fragment.refreshSearch()
                        }
                        // Consumed even when the input is already empty.
                        result = true
                    }
                    keyCode == KeyEvent.KEYCODE_DPAD_DOWN -> {
                        result = true
                    }
                    keyCode == KeyEvent.KEYCODE_DPAD_UP -> {
                        // Up moves focus to the key grid's second-to-last child view.
                        fragment.mRvKey.apply {
                            this[childCount - 2].requestFocus()
                        }
                        result = true
                    }
                }
            }
        }
        return result
    }


}

/**
 * FragmentKeyListener.kt EOF
 */
