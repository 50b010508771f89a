package app.click

import android.view.View
import com.google.heatlivebackup.R

/**
 * Dispatches one click by type; each branch casts target to its own class, so a mismatched pair
 * fails at click time.
 */
class ActionClickListener(private val type: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val targetView = target as com.google.android.exoplayer2.ui.StyledPlayerControlView
                com.google.android.exoplayer2.ui.StyledPlayerControlView.a(targetView)
            }
            1 -> {
                val holder = target as com.google.android.exoplayer2.ui.StyledPlayerControlView.f_2
                val position = holder.adapterPosition
                val targetView = holder.`this$0`
                val settingsSelectionView = targetView.I
                // Row 0 and row 1 open their own sub-settings list in the same selection view; any
                // other row just closes the settings popup.
                if (position == 0) {
                    targetView.f(targetView.p, settingsSelectionView!!)
                } else if (position == 1) {
                    targetView.f(targetView.r, settingsSelectionView!!)
                } else {
                    targetView.t.dismiss()
                }
            }
            2 -> {
                val targetActivity = target as com.google.chuangke.page.LoginActivity
                val requestConfig = targetActivity.loginEventFilter
                if (requestConfig.isEnabled()) {
                    com.google.chuangke.page.dialog.LoadingDialogHelper.InstanceHolder.instance.show(targetActivity)
                    val editText = targetActivity.mEtInput
                    val inputText = editText.text.toString()
                    
                    if (android.text.TextUtils.isEmpty(inputText)) {
                        targetActivity.mTvFailed.visibility = android.view.View.VISIBLE
                    } else {
                        val jsonObject = com.alibaba.fastjson.JSONObject()
                        jsonObject.put("loginCode", inputText)
                        app.net.EventLogger.getInstance().request("loginByCode", jsonObject, com.google.chuangke.page.LoginCallback(targetActivity), null)
                    }
                }
            }
            3 -> {
                val targetActivity = target as com.google.chuangke.page.MainActivity
                // The click is replayed as a DPAD_CENTER key press so it takes the same path as
                // the remote's OK button.
                val keyDownCode = android.view.KeyEvent.KEYCODE_DPAD_CENTER
                targetActivity.onKeyDown(keyDownCode, android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, keyDownCode))
            }
            4 -> {
                val targetFragment = target as com.google.chuangke.page.feedback.FeedbackFragment
                val checkedPosition = targetFragment.mFeedbackAdapter.checkedPosition
                
                // A checked position of -1 means nothing is selected, so the request is not sent
                // and the fragment stays open.
                if (checkedPosition == -1) {
                    android.widget.Toast.makeText(targetFragment.requireActivity(), "Please select an option", 0).show()
                } else {
                    val selectedItem = targetFragment.mFeedbackAdapter.getItem(checkedPosition)
                    val jsonObject = com.alibaba.fastjson.JSONObject()
                    val channelData = com.google.chuangke.common.Config.getInstance().getCurrentChannel()
                    
                    jsonObject.put("channelId", channelData.channelId)
                    jsonObject.put("channelName", channelData.name)
                    jsonObject.put("content", selectedItem)
                    // The current channel's id and name go with the chosen option so the feedback
                    // refers to what was playing.
                    jsonObject.put("type", 1)
                    
                    app.net.EventLogger.getInstance().request("feedback", jsonObject, app.callback.IpUpdatedEvent(), null)
                    targetFragment.dismiss()
                }
            }
            5 -> {
                val targetFragment = target as com.google.chuangke.page.menu.ChannelFragment
                val logMessage = targetFragment.mIsNumberShown.toString()
                app.log.LogHelper.log(3, "mIvLeft", logMessage)
                
                // setTabMode gets the value from before the toggle, and the right-focus flag is
                // cleared afterwards.
                targetFragment.setTabMode(targetFragment.mIsNumberShown)
                targetFragment.mIsNumberShown = !targetFragment.mIsNumberShown
                targetFragment.mChannelPresenter.mIsRightFocused = false
            }
            6 -> {
                val targetFragment = target as com.google.chuangke.page.menu.MenuInfoFragment
                com.google.chuangke.page.feedback.FaqFragment().showNow(targetFragment.requireActivity().getSupportFragmentManager(), "mFaqFragment")
            }
            else -> { // Case 7 and fallback
                val targetFragment = target as com.google.chuangke.page.menu.MenuLockFragment
                val lockString = targetFragment.inputPin
                
                // Only a four-character PIN is saved; any other length shows the menu_lock_alert
                // toast instead.
                if (lockString.length == 4) {
                    val savedLock = targetFragment.savedLock
                    // A new PIN is stored when no lock is saved yet or when the saved lock equals
                    // oldLock; otherwise menu_lock_alert3 is shown.
                    if (android.text.TextUtils.isEmpty(savedLock) || savedLock == targetFragment.oldLock.toString()) {
                        val lockText = lockString.toString()
                        val preferences = targetFragment.requireActivity().getSharedPreferences("traveler_cfg_data", 0)
                        val editor = preferences.edit()
                        editor.putString("lock", lockText)
                        // commit writes the PIN synchronously, so the confirmation toast is shown
                        // only after the value is stored.
                        editor.commit()
                        android.widget.Toast.makeText(targetFragment.getContext(), targetFragment.getString(R.string.menu_lock_alert2), 0).show()
                    } else {
                        android.widget.Toast.makeText(targetFragment.getContext(), targetFragment.getString(R.string.menu_lock_alert3), 0).show()
                    }
                } else {
                    android.widget.Toast.makeText(targetFragment.getContext(), targetFragment.getString(R.string.menu_lock_alert), 0).show()
                }
            }
        }
    }
}
