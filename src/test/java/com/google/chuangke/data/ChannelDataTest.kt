package com.google.chuangke.data

import app.db.DbHolder
import app.store.BoxRepository
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.ChannelHistoryBean
import com.google.chuangke.entity.VodHistoryItemBean
import com.google.chuangke.entity.VodItemBean
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * The channel menu's history list (ChannelMenuJobsTest plays a channel and finds it there) holds at most the ten
 * newest channels, newest first. MyApplication opens the ObjectBox store; Koin hands out the repository.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelDataTest {

    @Test
    fun history_listsTheNewestTenNewestFirst() {
        val repo = BoxRepository.getInstance()
        // Channels 101..112, and one history row per played channel, as LivePlayHelper records them.
        for (i in 1..12) {
            repo.channelBox.put(ChannelBean().apply { id = 100L + i; channelId = 10L + i; name = "C$i"; tags = "[{\"id\":\"3\"}]" })
            repo.channelHistoryBox.put(ChannelHistoryBean().apply { unid = 100L + i; createTime = 1_000 + i })
        }
        val history = runBlocking { GlobalContext.get().get<ChannelRepository>().getChannelList(-3) }
        assertEquals((112L downTo 103L).toList(), history.map { it.id })
    }

    @Test
    fun episodeProgressIsStoredWithTheEpisodeAndItsHistoryItem() {
        val items = DbHolder.store.boxFor(VodItemBean::class.java)
        val id = items.put(VodItemBean().apply { vodId = 7; name = "E1"; position = 42_000; duration = 60_000 })
        assertEquals(42_000L, items.get(id).position)

        val history = DbHolder.store.boxFor(VodHistoryItemBean::class.java)
        val item = history.get(history.put(VodHistoryItemBean().apply { position = 42_000; duration = 60_000 }))
        assertEquals(listOf(42_000L, 60_000L), listOf(item.position, item.duration))
    }
}
