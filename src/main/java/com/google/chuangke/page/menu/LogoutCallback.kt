/*
 * Handles the result of the logout request. If code is 1, it wipes the stored settings, refreshes
 * the user display and opens the login screen. Any other code shows the server's message.
 */
package com.google.chuangke.page.menu

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.page.LoginActivity
import network.ApiCallback

class LogoutCallback(
    private val fragment: MenuInfoFragment
) : ApiCallback() {
    override fun onSuccess(data: JSONObject) {
        val code: Int? = data.getInteger("code")
        // A missing code is null and takes the failure branch.
        if (code == 1) {
            val sp: SharedPreferences =
                fragment.requireContext().getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sp.edit()
            // Clearing the whole file also drops the stored "lock" entry that PasswordKeyListener
            // reads. commit writes it synchronously, before the UI is updated.
            editor.clear()
            editor.commit()
            // UI work is posted to the main thread, so the callback works whichever thread
            // delivers it.
            fragment.requireActivity().runOnUiThread {
                fragment.refreshUser()
                fragment.startActivity(Intent(fragment.requireActivity(), LoginActivity::class.java))
            }
        } else {
            val reData = data.getJSONObject("reData")
            val msg = reData.getString("msg")
            fragment.requireActivity().runOnUiThread {
                Toast.makeText(
                    fragment.requireActivity(),
                    msg,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onError(err: String) {
        fragment.requireActivity().runOnUiThread {
            Toast.makeText(
                fragment.requireActivity(),
                err,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
