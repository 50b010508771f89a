/*
 * Dispatches menu clicks by type: dismissing the feedback dialog, opening live search, showing the
 * contact dialog, forwarding to the lock fragment, or acting on a settings row. Clicked views
 * carry their data in view.tag, a TagBean for channel tabs and a MenuSettingType for settings
 * rows, and a null tag makes those branches do nothing. Types other than 3 to 6 reach the settings
 * branch.
 */
package app.click

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.google.heatlivebackup.R

class MenuClickListener(private val target: Any, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            3 -> {
                val targetFragment = target as com.google.chuangke.page.feedback.FeedbackFragment
                targetFragment.dismiss()
            }
            4 -> {
                val targetFragment = target as com.google.chuangke.page.menu.ChannelFragment
                val tag = view.tag
                
                if (tag != null) {
                    val tagBean = tag as com.google.chuangke.entity.TagBean
                    // Only the tab whose id is -1 opens search, and other tabs do nothing here.
                    // The SearchEvent is posted before LiveSearchActivity is started.
                    if (tagBean.id == -1L) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(app.core.SearchEvent())
                        val intent = Intent(targetFragment.requireActivity(), com.google.chuangke.page.menu.LiveSearchActivity::class.java)
                        targetFragment.startActivity(intent)
                    }
                }
            }
            5 -> {
                val targetFragment = target as com.google.chuangke.page.menu.MenuInfoFragment
                // showNow attaches the contact dialog synchronously to the activity's fragment
                // manager.
                com.google.chuangke.page.feedback.ContactFragment().showNow(targetFragment.requireActivity().getSupportFragmentManager(), "mContactFragment")
            }
            6 -> {
                val targetFragment = target as com.google.chuangke.page.menu.MenuLockFragment
                targetFragment.onLockButtonClick()
            }
            else -> { // Case 7 and fallback
                val targetFragment = target as com.google.chuangke.page.menu.MenuSettingFragment
                val tag = view.tag
                
                if (tag != null) {
                    when (tag as com.google.chuangke.page.presenter.MenuSettingType) {
                        com.google.chuangke.page.presenter.MenuSettingType.LOCK_SETTING -> {
                            val intent = Intent(targetFragment.requireActivity(), com.google.chuangke.page.menu.LiveLockActivity::class.java)
                            targetFragment.startActivity(intent)
                        }
                        com.google.chuangke.page.presenter.MenuSettingType.CLEAR_HISTORY -> {
                            // Empties the whole channel history box in one call, then confirms
                            // with a toast.
                            app.store.BoxRepository.getInstance().channelHistoryBox.removeAll()
                            val message = targetFragment.getString(R.string.menu_info_history_clear_done)
                            Toast.makeText(targetFragment.requireContext(), message, Toast.LENGTH_SHORT).show()
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
