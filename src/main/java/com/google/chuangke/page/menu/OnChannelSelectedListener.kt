/*
 * Callback that receives a chosen channel with its tag and an EPG entry that may be null.
 */
package com.google.chuangke.page.menu

import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.TagBean

interface OnChannelSelectedListener {
    fun onChannelSelected(tag: TagBean, channel: ChannelBean, epg: EpgBean?)
}
