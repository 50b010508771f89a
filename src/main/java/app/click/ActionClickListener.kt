/*
 * Handles clicks for several screens through one listener class. The constructor's type picks a
 * branch in onClick, and target is cast to the class that branch expects, so a mismatched pair
 * throws ClassCastException. The branches submit a login code, replay a center key press, send
 * feedback for the playing channel, toggle a channel fragment's tab mode, open the FAQ dialog, or
 * save a four-digit lock PIN.
 */
package app.click

import android.view.View
import com.google.heatlivebackup.R

/**
 * Any type other than 2 through 6, including 1 and 7, takes the lock-PIN branch.
 */
class ActionClickListener(private val target: Any, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            2 -> {
                val targetActivity = target as com.google.chuangke.page.LoginActivity
                val requestConfig = targetActivity.requestConfig
                // Nothing happens, not even the loading dialog, unless requestConfig.isEnabled()
                // returns true.
                if (requestConfig.isEnabled()) {
                    // Shown before the input check, so the empty-input branch below has to dismiss
                    // it again.
                    com.google.chuangke.page.dialog.LoadingDialogHelper.instance.show(targetActivity)
                    val editText = targetActivity.mEtInput
                    val inputText = editText.text.toString()
                    
                    // TextUtils.isEmpty treats only a zero-length string as empty, so input made
                    // only of spaces is still sent as a login code.
                    if (android.text.TextUtils.isEmpty(inputText)) {
                        targetActivity.tvFailed.visibility = android.view.View.VISIBLE
                        // no request goes out, so nothing else would close the loading dialog
                        com.google.chuangke.page.dialog.LoadingDialogHelper.instance.dismiss()
                    } else {
                        val jsonObject = com.alibaba.fastjson.JSONObject()
                        jsonObject.put("loginCode", inputText)
                        // The reply goes to a LoginCallback bound to this activity, and onClick
                        // returns without waiting for it.
                        network.EventLogger.getInstance().request("loginByCode", jsonObject, com.google.chuangke.page.LoginCallback(targetActivity), null)
                    }
                }
            }
            3 -> {
                val targetActivity = target as com.google.chuangke.page.MainActivity
                val keyDownCode = android.view.KeyEvent.KEYCODE_DPAD_CENTER
                // Passes a synthetic DPAD_CENTER key-down straight to the activity's onKeyDown, so
                // a click behaves like pressing the center key. No matching key-up event is sent.
                targetActivity.onKeyDown(keyDownCode, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyDownCode))
            }
            4 -> {
                val targetFragment = target as com.google.chuangke.page.feedback.FeedbackFragment
                val checkedPosition = targetFragment.mFeedbackAdapter.checkedPosition
                
                // A checkedPosition of -1 means no option is selected, so nothing is sent.
                if (checkedPosition == -1) {
                    android.widget.Toast.makeText(targetFragment.requireActivity(), "Please select an option", android.widget.Toast.LENGTH_SHORT).show()
                } else {
                    val selectedItem = targetFragment.mFeedbackAdapter.getItem(checkedPosition)
                    val jsonObject = com.alibaba.fastjson.JSONObject()
                    // The !! throws NullPointerException when no channel is currently playing,
                    // before any request is built.
                    val channelData = com.google.chuangke.common.Config.getInstance().currentPlayChannel!!
                    
                    jsonObject.put("channelId", channelData.channelId)
                    jsonObject.put("channelName", channelData.name)
                    jsonObject.put("content", selectedItem)
                    jsonObject.put("type", 1)
                    
                    network.EventLogger.getInstance().request("feedback", jsonObject, app.core.ErrorToastCallback(), null)
                    // The fragment is dismissed right after the request is issued, and
                    // ErrorToastCallback handles the reply.
                    targetFragment.dismiss()
                }
            }
            5 -> {
                val targetFragment = target as com.google.chuangke.page.menu.ChannelFragment
                val logMessage = targetFragment.navigating.toString()
                app.log.LogHelper.log(android.util.Log.DEBUG, "mIvLeft", logMessage)
                
                // setTabMode receives the old value, and the flag is flipped afterwards. With
                // navigating false, setTabMode(false) runs and navigating becomes true.
                targetFragment.setTabMode(targetFragment.navigating)
                targetFragment.navigating = !targetFragment.navigating
                targetFragment.channelPresenter.rightFocused = false
            }
            6 -> {
                val targetFragment = target as com.google.chuangke.page.menu.MenuInfoFragment
                // showNow commits the transaction synchronously, so the FAQ dialog is attached
                // before onClick returns.
                com.google.chuangke.page.feedback.FaqFragment().showNow(targetFragment.requireActivity().getSupportFragmentManager(), "mFaqFragment")
            }
            else -> { // Case 7 and fallback
                val targetFragment = target as com.google.chuangke.page.menu.MenuLockFragment
                val pin = targetFragment.inputPin
                
                // Only a PIN of exactly four characters is considered. Shorter or longer input
                // shows menu_lock_alert.
                if (pin.length == 4) {
                    val savedLock = targetFragment.savedLock
                    // A new PIN is stored when no lock is saved yet or when the saved lock equals
                    // oldPin; otherwise menu_lock_alert3 is shown.
                    if (android.text.TextUtils.isEmpty(savedLock) || savedLock == targetFragment.oldPin.toString()) {
                        val lockText = pin.toString()
                        val preferences = targetFragment.requireActivity().getSharedPreferences("traveler_cfg_data", android.content.Context.MODE_PRIVATE)
                        val editor = preferences.edit()
                        editor.putString("lock", lockText)
                        // commit writes synchronously, so the new lock is stored before the
                        // confirmation toast appears.
                        editor.commit()
                        android.widget.Toast.makeText(targetFragment.getContext(), targetFragment.getString(R.string.menu_lock_alert2), android.widget.Toast.LENGTH_SHORT).show()
                    } else {
                        android.widget.Toast.makeText(targetFragment.getContext(), targetFragment.getString(R.string.menu_lock_alert3), android.widget.Toast.LENGTH_SHORT).show()
                    }
                } else {
                    android.widget.Toast.makeText(targetFragment.getContext(), targetFragment.getString(R.string.menu_lock_alert), android.widget.Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
