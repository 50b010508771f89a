package com.google.chuangke.data

import androidx.lifecycle.MutableLiveData
import com.google.chuangke.MyApplication
import com.google.chuangke.base.BaseViewModel
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.EpgBean_
import com.google.chuangke.entity.TagBean
import com.google.heatlivebackup.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Date

/**
 * The channel menu's data: the tag column (the virtual lists search -1, all -2, history -3 and
 * favourites -4 that ChannelRepository serves, then the database tags), the channels of a tag, and
 * a channel's programmes for one day of the week column.
 */
class ChannelViewModel(private val mChannelRepository: ChannelRepository, private val mDbApiHolder: DbApiHolder) : BaseViewModel() {
    val tags = MutableLiveData<List<TagBean>>()
    val channels = MutableLiveData<List<ChannelBean>>()
    val epgs = MutableLiveData<List<EpgBean>>()
    val weeks = MutableLiveData<List<Date>>()

    // The channel whose programmes the week column switches between days.
    private var epgChannel: ChannelBean? = null

    fun loadTags() {
        launch {
            val context = MyApplication.context
            // The four virtual tags come first, so database tags start at position 4 of the
            // column.
            val list = arrayListOf(
                TagBean(-1, context.getString(R.string.tag_search), 0, 0),
                TagBean(-2, context.getString(R.string.tag_all), 0, 0),
                TagBean(-3, context.getString(R.string.tag_history), 0, 0),
                TagBean(-4, context.getString(R.string.tag_favorites), 0, 0)
            )
            list.addAll(mChannelRepository.getTagList())
            tags.value = list
        }
    }

    fun refresh() {
        loadTags()
    }

    /** Lists the channels of the tag at this position of the tag column. */
    fun loadChannels(position: Int) {
        // A position outside the list, or no tags loaded yet, does nothing.
        val tag = tags.value?.getOrNull(position) ?: return
        launch {
            channels.value = mChannelRepository.getChannelList(tag.id)
        }
    }

    /**
     * Shows the channel's programmes for the day of date; the week column holds the seven days
     * before it and that day at index 7.
     */
    fun loadEpg(tag: TagBean, channel: ChannelBean, date: Date) {
        // Kept so that selectDate, called from the week column, knows which channel to load.
        epgChannel = channel
        // Eight days at local midnight. Example: for a Wednesday, index 0 is the previous
        // Wednesday and index 7 is that Wednesday.
        weeks.value = (-7..0).map { dayStart(date, it) }
        selectDate(date)
    }

    fun selectDate(date: Date) {
        // Without an earlier loadEpg there is no channel, and nothing loads.
        val channel = epgChannel ?: return
        launch {
            epgs.value = getDayEpg(channel, date)
        }
    }

    // Programmes beginning within that local day, in epoch seconds, earliest first.
    private suspend fun getDayEpg(channel: ChannelBean, date: Date): List<EpgBean> = withContext(Dispatchers.IO) {
        // Example: on a 24-hour day starting at 1,700,000,000 s, the range runs to 1,700,086,399.
        // between includes both ends, hence end - 1.
        val begin = dayStart(date, 0).time / 1000
        val end = dayStart(date, 1).time / 1000
        // channelId must be set; a null one throws here.
        val condition = EpgBean_.channelId.equal(channel.channelId!!).and(EpgBean_.beginTime.between(begin, end - 1))
        val queryBuilder = mDbApiHolder.mDBApi.epgBox.query(condition)
        queryBuilder.order(EpgBean_.beginTime)
        val found = queryBuilder.build().find()
        queryBuilder.close()
        found
    }

    /**
     * Local midnight of date, moved by days. DAY_OF_MONTH rolls over month and year ends.
     */
    private fun dayStart(date: Date, days: Int): Date = Calendar.getInstance().run {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.DAY_OF_MONTH, days)
        time
    }
}
