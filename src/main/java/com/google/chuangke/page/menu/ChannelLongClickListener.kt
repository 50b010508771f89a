/*
 * A long press toggles a channel's favourite flag, saves it through the favourite view model and
 * redraws that row.
 */
package com.google.chuangke.page.menu

import android.view.View
import androidx.leanback.widget.ItemBridgeAdapter
import com.google.chuangke.entity.ChannelBean

class ChannelLongClickListener(
    private val fragment: ChannelFragment,
    private val viewHolder: ItemBridgeAdapter.ViewHolder,
    private val adapter: ItemBridgeAdapter
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val channel = v.tag as ChannelBean
        // The flag flips between 1 and 0, and the boolean saved below is derived from the new
        // value.
        channel.collection = if (channel.collection == 1) 0 else 1
        fragment.favoriteViewModel
            .saveChannelCollection(channel.id!!, channel.collection == 1)
        val row = viewHolder.itemView.tag
        if (row !== null) {
            adapter.notifyItemChanged(fragment.channelAdapter.indexOf(row))
        }
        // Returning true consumes the press, so no click is also delivered for it.
        return true
    }
}
