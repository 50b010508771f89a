/*
 * Routes clicks for four menu screens by type: selecting a channel, starting an update check,
 * forwarding to the lock fragment, or finishing the search screen's activity. Any type other than
 * 1, 2 or 3 takes the last branch.
 */
package app.click

import android.view.View

class ClickDispatcher(private val target: Any, private val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            1 -> {
                val targetFragment = target as com.google.chuangke.page.menu.ChannelFragment
                val adapter = targetFragment.tagAdapter
                val position = targetFragment.tagGrid.selectedPosition
                // The tag comes from the grid's current selection and the channel from the clicked
                // view's tag, so each clicked view must carry a ChannelBean.
                val tagBean = adapter.get(position) as com.google.chuangke.entity.TagBean
                val channelBean = v.tag as com.google.chuangke.entity.ChannelBean
                targetFragment.listener.onChannelSelected(tagBean, channelBean, null)
            }
            2 -> {
                val targetFragment = target as com.google.chuangke.page.menu.MenuInfoFragment
                if (targetFragment.eventFilter.isEnabled()) {
                    val activity = targetFragment.requireActivity()
                    val appUpdater = app.core.AppUpdater(activity)
                    // Built and handed to TaskExecutor only when eventFilter.isEnabled() returns
                    // true.
                    val checkUpdateTask = app.core.UpdateCheckTask(appUpdater, true)
                    app.core.TaskExecutor.instance.execute(checkUpdateTask)
                }
            }
            3 -> {
                val targetFragment = target as com.google.chuangke.page.menu.MenuLockFragment
                targetFragment.onLockButtonClick()
            }
            else -> { // Case 4 and any other fallback logic
                val targetFragment = target as com.google.chuangke.page.menu.MenuSearchFragment
                targetFragment.requireActivity().finish()
            }
        }
    }
}
