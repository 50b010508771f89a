/*
 * Routes clicks by kind across three menu fragments, and each branch casts the fragment to the
 * type it expects. Kind 0 opens the channel lock password dialog. Kind 1 either logs out or opens
 * the login screen. Any other kind appends a space to the search input.
 */
package com.google.chuangke.page.menu

import android.content.Intent
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.base.BaseFragment
import com.google.chuangke.page.LoginActivity
import com.google.chuangke.page.dialog.LockKeyboardDialog
import network.EventLogger

class MenuClickListener(
    private val fragment: BaseFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val fragment = fragment as ChannelFragment
                // The dialog and its PasswordKeyListener are built once and reused on every later
                // click.
                if (fragment.passwordDialog == null) {
                    fragment.passwordDialog = LockKeyboardDialog(fragment.requireActivity())
                        .apply {
                            listener = PasswordKeyListener(fragment)
                        }
                }
                fragment.passwordDialog?.show()
            }

            1 -> {
                val fragment = fragment as MenuInfoFragment
                if (fragment.eventFilter.isEnabled()) {
                    // The button's current label decides the action. Only the exact text "Logout"
                    // sends the logout request, which LogoutCallback then handles.
                    if (fragment.mTvLogin.text == "Logout") {
                        val rq = JSONObject()
                        EventLogger.getInstance()
                            .request("logout", rq, LogoutCallback(fragment), null)
                    } else {
                        fragment.startActivity(
                            Intent(
                                fragment.requireActivity(),
                                LoginActivity::class.java
                            )
                        )
                    }
                }
            }

            else -> {
                val fragment = fragment as MenuSearchFragment
                val builder = fragment.inputBuilder
                // This is the same 30-character cap that MenuKeyInterceptor applies to typed keys.
                if (builder.length < 30) {
                    builder.append(" ")
                    fragment.refreshSearch()
                }
            }
        }
    }
}
