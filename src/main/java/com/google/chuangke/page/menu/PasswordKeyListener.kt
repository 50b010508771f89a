/*
 * The dialog reports each key as a word string. Delete and done are recognised by their string
 * resources, and every other word is treated as a character to append, with the typed text
 * mirrored in passwordText.
 */
package com.google.chuangke.page.menu

import android.content.Context
import android.widget.Toast
import com.google.chuangke.common.Config
import com.google.chuangke.page.dialog.KeyboardInputListener
import com.google.heatlivebackup.R

/**
 * Collects a four-character lock code from the on-screen keyboard into passwordBuilder.
 */
class PasswordKeyListener(
    private val fragment: ChannelFragment
) : KeyboardInputListener {
    override fun onKeyInput(word: String) {
        if (fragment.passwordBuilder.length > 4) {
            return
        }
        // Delete removes the last character and does nothing on empty input.
        if (word == fragment.requireActivity().getString(R.string.key_board_del)) {
            if (fragment.passwordBuilder.isNotEmpty()) {
                fragment.passwordBuilder.deleteCharAt(fragment.passwordBuilder.length - 1)
                fragment.passwordText.text = fragment.passwordBuilder
            }
        } else if (word == fragment.requireActivity().getString(R.string.key_board_done)) {
            // Done with fewer than four characters only warns, and the input is kept.
            if (fragment.passwordBuilder.length < 4) { //密码不足4位
                Toast.makeText(
                    fragment.requireActivity(),
                    fragment.requireActivity().getString(R.string.menu_lock_alert),
                    Toast.LENGTH_SHORT
                )
                    .show()
                return
            }
            val savedLock: String? = fragment.requireActivity().getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                .getString("lock", "0000")
            if (fragment.passwordBuilder.toString() == savedLock) {
                fragment.passwordDialog?.dismiss()
                // The unlocked flag is set on the shared Config instance, so it outlives this
                // fragment.
                Config.getInstance().unlocked = true
                fragment.setLockVisible(false)
                // pendingPosition must be set before the dialog is shown, since it is dereferenced
                // without a null check.
                fragment.channelViewModel.loadChannels(fragment.pendingPosition!!)
            } else {
                //密码错误，错误提示
                Toast.makeText(
                    fragment.requireActivity(),
                    fragment.requireActivity().getText(R.string.menu_lock_authentication_failed),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        } else {
            // A fifth character is ignored, and the builder stays at four.
            if (fragment.passwordBuilder.length < 4) {
                fragment.passwordBuilder.append(word)
                fragment.passwordText.text = fragment.passwordBuilder
            }
        }
    }
}
