package com.google.chuangke.data

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.lifecycle.LiveData
import app.db.DbHolder
import app.store.BoxRepository
import app.store.LegacyDbReader
import com.google.chuangke.MyApplication
import com.google.chuangke.entity.ChannelHistoryBean
import com.google.heatlivebackup.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Calendar
import java.util.Date

/**
 * The channel menu's data rules on a database imported the way the app imports it: LegacyDbReader
 * reads other.db / epg.db (built here with the columns it selects) into BoxRepository's boxes.
 * MyApplication opens the ObjectBox store; Koin hands out the view models and repositories.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelDataTest {
    private lateinit var repo: BoxRepository
    private val today = dayStart(0)
    private val tomorrow = dayStart(1)

    @Before
    fun importDatabases() {
        sqlite(LegacyDbReader.otherDbPath) { db ->
            db.execSQL("create table tag (id integer, name text, intOrder integer, passwordAccess integer)")
            db.execSQL("create table channel (unid integer, id integer, name text, channelNumber integer, tags text, " +
                    "intOrder integer, playback integer, countryCode text, uid text, wid text)")
            db.insert("tag", null, values("id" to 3, "name" to "News", "intOrder" to 2, "passwordAccess" to 0))
            db.insert("tag", null, values("id" to 5, "name" to "Sports", "intOrder" to 1, "passwordAccess" to 1))
            // Channels 101..112 (channelId 11..22): 1-6 in tag 3, 7-12 in tag 5, intOrder reversed.
            for (i in 1..12) {
                db.insert("channel", null, values("unid" to 100 + i, "id" to 10 + i, "name" to "C$i", "channelNumber" to i,
                        "tags" to if (i <= 6) "[{\"id\":\"3\"}]" else "[{\"id\":\"5\"}]", "intOrder" to 13 - i,
                        "playback" to 1, "countryCode" to "US", "uid" to "u$i", "wid" to "w$i"))
            }
            // Hidden from the lists: a "p":1 channel and one with no tags.
            db.insert("channel", null, values("unid" to 201, "id" to 31, "name" to "P", "channelNumber" to 31,
                    "tags" to "[{\"id\":\"9\",\"p\":1}]", "intOrder" to 0))
            db.insert("channel", null, values("unid" to 202, "id" to 32, "name" to "E", "channelNumber" to 32,
                    "tags" to "[]", "intOrder" to 0))
        }
        sqlite(LegacyDbReader.epgDbPath) { db ->
            db.execSQL("create table epg (id integer, channelId integer, name text, description text, beginTime integer, endTime integer)")
            epg(db, 1, 11, today, today + 3600)                 // first second of today
            epg(db, 2, 11, tomorrow - 1, tomorrow + 1800)       // last second of today
            epg(db, 3, 11, tomorrow, tomorrow + 3600)           // tomorrow
            epg(db, 4, 11, today - 1800, today + 1800)          // began yesterday
            epg(db, 5, 12, today + 7200, today + 9000)          // another channel
        }
        // As LiveService's DbZipTask and EpgCacheReset store what LegacyDbReader reads.
        repo = BoxRepository.getInstance()
        val reader = LegacyDbReader.getInstance()!!
        repo.tagBox.put(reader.readTags()!!)
        repo.channelBox.put(reader.readChannels()!!)
        repo.insertEpg(reader.readEpg()!!)
    }

    @After
    fun closeStore() {
        stopKoin()
        BoxRepository.instance = null
        DbHolder.store.close()
        DbHolder.store.deleteAllFiles()
    }

    @Test
    fun tags_virtualListsFirstThenDatabaseTags_andEachListsItsChannels() {
        val vm = GlobalContext.get().get<ChannelViewModel>()
        vm.loadTags()
        val tags = await(vm.tags)
        assertEquals(listOf(-1L, -2L, -3L, -4L, 5L, 3L), tags.map { it.id })
        val context = MyApplication.context
        assertEquals(listOf(R.string.tag_search, R.string.tag_all, R.string.tag_history, R.string.tag_favorites)
                .map { context.getString(it) } + listOf("Sports", "News"), tags.map { it.name })

        // -2 all: every visible channel by intOrder, without the "p":1 and tagless ones.
        vm.loadChannels(1)
        assertEquals((112L downTo 101L).toList(), await(vm.channels).map { it.id })
        // A database tag: its channels by intOrder.
        vm.channels.value = null
        vm.loadChannels(5)
        assertEquals((106L downTo 101L).toList(), await(vm.channels).map { it.id })
    }

    @Test
    fun epg_showsProgrammesBeginningWithinTheChosenDay() {
        val vm = GlobalContext.get().get<ChannelViewModel>()
        vm.loadTags()
        val tags = await(vm.tags)
        vm.loadChannels(5)
        val channel = await(vm.channels).last()
        assertEquals(11L, channel.channelId)

        vm.loadEpg(tags[5], channel, Date())
        val weeks = await(vm.weeks)
        assertEquals(8, weeks.size)
        assertEquals(today * 1000L, weeks[7].time)
        assertEquals(dayStart(-7) * 1000L, weeks[0].time)
        assertEquals(listOf(1L, 2L), await(vm.epgs).map { it.id })

        vm.epgs.value = null
        vm.selectDate(weeks[6])
        assertEquals(listOf(4L), await(vm.epgs).map { it.id })
    }

    @Test
    fun favourites_longPressAddsThenRemoves() {
        val favourites = GlobalContext.get().get<MenuFavoriteViewModel>()
        val channels = GlobalContext.get().get<ChannelRepository>()
        await(favourites.collectionCount)

        favourites.saveChannelCollection(105, true)
        favourites.saveChannelCollection(103, true)
        awaitCollections(2)
        // -4 lists them by channel number.
        assertEquals(listOf(103L, 105L), runBlocking { channels.getChannelList(-4) }.map { it.id })

        favourites.saveChannelCollection(105, false)
        awaitCollections(1)
        assertEquals(listOf(103L), runBlocking { channels.getChannelList(-4) }.map { it.id })
    }

    @Test
    fun history_listsTheNewestTenNewestFirst() {
        // One row per played channel, as LivePlayHelper records them.
        for (i in 1..12) {
            repo.channelHistoryBox.put(ChannelHistoryBean().apply { unid = 100L + i; createTime = today + i })
        }
        val history = runBlocking { GlobalContext.get().get<ChannelRepository>().getChannelList(-3) }
        assertEquals((112L downTo 103L).toList(), history.map { it.id })
    }

    private fun <T> await(data: LiveData<T>): T {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            data.value?.let { return it }
            check(System.currentTimeMillis() < end) { "no value" }
            Thread.sleep(10)
        }
    }

    private fun awaitCollections(count: Int) {
        val end = System.currentTimeMillis() + 5000
        while (repo.channelCollectionBox.count() != count.toLong()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "favourites not saved" }
            Thread.sleep(10)
        }
    }

    private fun sqlite(path: String, fill: (SQLiteDatabase) -> Unit) {
        val file = File(path)
        file.parentFile!!.mkdirs()
        SQLiteDatabase.deleteDatabase(file)
        SQLiteDatabase.openOrCreateDatabase(file, null).use(fill)
    }

    private fun epg(db: SQLiteDatabase, id: Int, channelId: Int, begin: Int, end: Int) {
        db.insert("epg", null, values("id" to id, "channelId" to channelId, "name" to "P$id", "description" to "",
                "beginTime" to begin, "endTime" to end))
    }

    private fun values(vararg pairs: Pair<String, Any>) = ContentValues().apply {
        pairs.forEach { (k, v) -> if (v is Int) put(k, v) else put(k, v.toString()) }
    }

    // Local midnight `days` days from today, in epoch seconds.
    private fun dayStart(days: Int): Int = Calendar.getInstance().run {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.DAY_OF_MONTH, days)
        (timeInMillis / 1000).toInt()
    }
}
