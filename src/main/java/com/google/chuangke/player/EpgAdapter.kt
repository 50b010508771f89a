/*
 * Lists programme-guide entries in the player; each row's title is the start and end time plus the
 * start date, and its subtitle is the programme name.
 */
package com.google.chuangke.player

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.chuangke.entity.EpgBean
import com.google.heatlivebackup.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EpgAdapter : BaseQuickAdapter<EpgBean, BaseViewHolder>(R.layout.item_play_epg, null) {
    override fun convert(helper: BaseViewHolder, item: EpgBean) {
        // Times are in seconds and are multiplied by 1000 for Date; a null time becomes 0, the
        // epoch, while a null beginTime leaves the date text empty.
        val startTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date((item.beginTime ?: 0) * 1000L))
        val endTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date((item.endTime ?: 0) * 1000L))
        val date = item.beginTime?.let { SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()).format(Date(it * 1000L)) } ?: ""
        helper.setText(R.id.tv_item_epg_title, "$startTime-$endTime $date")
        helper.setText(R.id.tv_item_epg_subtitle, item.name)
    }
}
