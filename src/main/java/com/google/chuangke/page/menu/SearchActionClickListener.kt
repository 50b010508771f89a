/*
 * Handles clicks on the search screen's action views, choosing the action by the mode passed at
 * construction. Modes 0 and 1 edit the fragment's shared inputBuilder and then call refreshSearch.
 * Any other mode treats the clicked view's tag as a ChannelBean, posts it on the default EventBus
 * and closes the activity.
 */
package com.google.chuangke.page.menu

import android.view.View
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.TagBean
import app.core.ChannelTagPair
import org.greenrobot.eventbus.EventBus

class SearchActionClickListener(
    private val fragment: MenuSearchFragment,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // CLEAR.
                val builder = fragment.inputBuilder
                // Removing the whole range leaves the builder empty, so refreshSearch then runs
                // with an empty query.
                builder.delete(0, builder.length)
                fragment.refreshSearch()
            }

            1 -> {
                // Dot key.
                val builder = fragment.inputBuilder
                // Same 30-character cap as the other input handlers, so a full query silently
                // ignores the dot.
                if (builder.length < 30) {
                    builder.append(".")
                    fragment.refreshSearch()
                }
            }

            else -> {
                // click channel.
                EventBus.getDefault().post(
                    ChannelTagPair(
                        TagBean(-1),
                        view.tag as ChannelBean
                    )
                )
                // The post happens before finish, so subscribers get the channel while the
                // activity is closing.
                fragment.requireActivity().finish()
            }
        }
    }
}
