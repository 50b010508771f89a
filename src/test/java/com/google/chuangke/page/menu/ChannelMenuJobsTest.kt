package com.google.chuangke.page.menu

import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import app.db.DbHolder
import com.google.chuangke.MyApplication
import com.google.chuangke.common.Config
import com.google.chuangke.common.LiveService
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.ChannelCollectionBean
import com.google.chuangke.entity.ChannelHistoryBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.TagBean
import com.google.chuangke.page.MainActivity
import com.google.heatlivebackup.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.StandIns
import java.time.Duration
import java.util.Calendar

/**
 * The channel menu's jobs, from MainActivity's OK key, on the data LiveService imports from the backend stand-in
 * (tags News 1, Sports 2, Movies 3 locked; Sports holds Court Side 103 with recordings and Field Sports 104): the tag
 * column, a tag's channels, programmes by day, playing a channel or a past programme, favourites and history, the
 * locked tag, search; and the lock code rules. Field Sports in Sports plays when the menu opens.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelMenuJobsTest {

    /**
     * Built in setUp only after the import has finished and the playing tag and channel are set,
     * so the menu opens on Sports with Field Sports selected.
     */
    private lateinit var main: ActivityController<MainActivity>
    private val context: Context get() = MyApplication.context

    @Before
    fun setUp() {
        StandIns.start()
        Config.getInstance().updateServerAddress(System.getProperty("stubs.backend")!!)
        StandIns.signIn()
        // startCommand runs the import on LiveService's own threads, so the next line polls for
        // its end rather than idling once.
        Robolectric.buildService(LiveService::class.java).create().startCommand(0, 1)
        // the guide's md5 is saved once its programmes are in the database, the last step of the import
        waitUntil("the import") { prefs().getString("epg.db.zip", "").isNullOrEmpty().not() }
        // Both must be set before the activity is built: the menu reads them to highlight Sports
        // and select Field Sports.
        Config.getInstance().currentTag = DbHolder.store.boxFor(TagBean::class.java).get(2)
        Config.getInstance().currentPlayChannel = DbHolder.store.boxFor(ChannelBean::class.java).get(104)
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // the start's channel task, which sets live mode, runs 500 ms on; let it run before a test picks anything
        waitUntil("Field Sports in the history") { DbHolder.store.boxFor(ChannelHistoryBean::class.java).all.any { it.unid == 104L } }
    }

    // ---- the tag column ----

    @Test
    fun tagColumnHoldsTheVirtualListsThenTheImportedTags() {
        val page = openChannelMenu()

        // Four virtual lists (Search, All, history, favourites) come first, then tags 1 to 3, so
        // News sits at position 4, Sports at 5 and Movies at 6.
        assertEquals(listOf(-1L, -2L, -3L, -4L, 1L, 2L, 3L), tags(page).map { it.id })
        assertEquals(context.getString(R.string.tag_favorites), tags(page)[3].name)
        assertEquals(listOf("News", "Sports", "Movies"), tags(page).drop(4).map { it.name })
    }

    // ---- a tag's channels, the playing one selected ----

    @Test
    fun highlightedTagListsItsChannelsWithThePlayingOneSelected() {
        val page = openChannelMenu()

        // Position 5 is Sports, the playing tag set in setUp.
        assertEquals(5, page.tagGrid.selectedPosition)
        assertEquals(listOf(103L, 104L), channels(page).map { it.id })
        // Court Side comes before Field Sports, so the playing channel is row 1.
        assertEquals(1, page.channelGrid.selectedPosition)

        page.tagGrid.selectedPosition = 4
        // The channel list is swapped asynchronously; waiting on its first id keeps Sports' stale
        // list from being read.
        waitUntil("News' channels") { channels(page).firstOrNull()?.id == 101L }
        // containsAll rather than equality: News holds at least these, Field Sports among them
        // although it also belongs to Sports.
        assertTrue(channels(page).map { it.id }.containsAll(listOf(101L, 102L, 104L)))
        assertEquals(channels(page).map { it.intOrder!! }.sorted(), channels(page).map { it.intOrder!! })

        // All: every channel by intOrder but Test Card (106), whose tags carry "p":1
        page.tagGrid.selectedPosition = 1
        waitUntil("all channels") { channels(page).size == 5 }
        assertEquals(listOf(101L, 102L, 103L, 104L, 105L), channels(page).map { it.id })

        // the first tag, Search, lists none: All's channels go
        page.tagGrid.selectedPosition = 0
        waitUntil("Search's empty list") { channels(page).isEmpty() }
    }

    // ---- programmes by day, the right arrow ----

    @Test
    fun channelShowsItsProgrammesByDay() {
        val page = openChannelMenu()
        // Row 0 is Court Side, the channel with recordings.
        page.channelGrid.selectedPosition = 0
        val programmes = grid(page, R.id.rv_fragment_channel_program)
        val days = grid(page, R.id.rv_fragment_channel_date)

        page.requireView().findViewById<View>(R.id.iv_fragment_channel_right).performClick()
        assertEquals(View.GONE, page.tagGrid.visibility)
        assertEquals(View.VISIBLE, programmes.visibility)
        waitUntil("Court Side's programmes of today") { shown(programmes).isNotEmpty() }
        // Programmes are keyed by channelId 13, not by the box id 103. beginTime is in seconds, as
        // todayStart is.
        assertTrue(shown(programmes).all { it.channelId == 13 && it.beginTime!! >= todayStart() })
        // Eight days with today last at position 7, so position 6 is yesterday.
        assertEquals(8, days.adapter!!.itemCount)
        assertEquals(7, days.selectedPosition)

        // Today's own load must finish first, or it can land after yesterday's and overwrite the
        // list.
        settle()
        days.selectedPosition = 6
        waitUntil("yesterday's programmes") { shown(programmes).let { it.isNotEmpty() && it.all { p -> p.beginTime!! < todayStart() } } }
    }

    @Test
    fun programmeWithoutAnEndIsListedAsNeitherOnAirNorRecorded() {
        // One minute past local midnight in seconds: 60 is added to todayStart, which is already
        // divided by 1000.
        val begin = (todayStart() + 60).toInt()
        // No end time is set; this is the case under test.
        DbHolder.store.boxFor(EpgBean::class.java).put(EpgBean().apply { channelId = 13; name = "Open End"; beginTime = begin })
        val programmes = openProgrammesOfCourtSide()
        // The index comes from the view model's full list, since the grid lays out only some rows.
        val index = page().channelViewModel.epgs.value!!.indexOfFirst { it.name == "Open End" }
        // Selecting scrolls the grid, so row() can find the row laid out.
        programmes.selectedPosition = index
        val view = row(programmes, index)
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_item_epg_playing).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.iv_item_channel_replay).visibility)
    }

    // ---- OK on a channel, on a past programme, on a programme without recording ----

    @Test
    fun okOnAChannelPlaysItLive() {
        val page = openChannelMenu()
        row(page.channelGrid, 0).performClick()
        idle() // the menu's hide transaction is committed on the main looper

        waitUntil("Court Side playing") { Config.getInstance().currentPlayChannel?.id == 103L }
        assertTrue(menu().isHidden)
        // Mode 0 is live; mode 1 is a recording.
        assertEquals(0, Config.getInstance().playbackMode)
    }

    @Test
    fun okOnAPastProgrammePlaysItsRecording() {
        val programmes = openProgrammesOfCourtSide()
        settle()
        grid(page(), R.id.rv_fragment_channel_date).selectedPosition = 6
        waitUntil("yesterday's programmes") { shown(programmes).let { it.isNotEmpty() && it.all { p -> p.beginTime!! < todayStart() } } }
        // The row's item is read before the click, so the recording's id can be checked
        // afterwards.
        val epg = row(programmes, 0).tag as EpgBean
        row(programmes, 0).performClick()

        waitUntil("the recording playing") {
            Config.getInstance().playbackMode == 1 && Config.getInstance().currentPlayEpg?.id == epg.id
        }
    }

    @Test
    fun programmeNotYetEndedPlaysLiveWithANotice() {
        val programmes = openProgrammesOfCourtSide()
        // The list opens selected on a programme that has not ended. OK there falls back to live.
        row(programmes, programmes.selectedPosition).performClick()

        // Read without waiting: the notice is shown during the click itself.
        assertEquals(context.getString(R.string.no_playback_to_live), ShadowToast.getTextOfLatestToast())
        waitUntil("Court Side playing") { Config.getInstance().currentPlayChannel?.id == 103L }
        assertEquals(0, Config.getInstance().playbackMode)
    }

    // ---- favourites and history ----

    @Test
    fun longPressAddsTheChannelToFavourites() {
        val page = openChannelMenu()
        // performLongClick returns true only when a long-click listener handled it.
        assertTrue(row(page.channelGrid, 0).performLongClick())
        waitUntil("the favourite saved") { DbHolder.store.boxFor(ChannelCollectionBean::class.java).all.any { it.unid == 103L } }

        // Position 3 is favourites.
        page.tagGrid.selectedPosition = 3
        waitUntil("the favourites list") { channels(page).map { it.id } == listOf(103L) }
    }

    @Test
    fun playedChannelIsListedInHistory() {
        val page = openChannelMenu()
        row(page.channelGrid, 0).performClick()
        waitUntil("the history entry") { DbHolder.store.boxFor(ChannelHistoryBean::class.java).all.any { it.unid == 103L } }

        // Clicking a channel hid the menu, so OK opens it again before history is picked.
        main.get().onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        idle()
        // Position 2 is history.
        page.tagGrid.selectedPosition = 2
        waitUntil("the history list") { channels(page).any { it.id == 103L } }
    }

    // ---- the locked tag and its rules ----

    @Test
    fun lockedTagOpensWithTheDefaultCode() {
        val page = openChannelMenu()
        val lock = openLockedTag(page)

        // With no "lock" preference stored, 0000 is the code that opens the tag.
        enterCode(page, "0000")
        waitUntil("Movies' channels") { channels(page).map { it.id } == listOf(105L) }
        assertEquals(View.GONE, lock.visibility)
        assertEquals(View.VISIBLE, page.channelGrid.visibility)
        assertTrue(Config.getInstance().unlocked)
    }

    @Test
    fun codeOtherThanTheSavedLockKeepsTheTagLocked() {
        // commit writes synchronously, so the stored code is in place before the menu reads it.
        prefs().edit().putString("lock", "2580").commit()
        val page = openChannelMenu()
        val lock = openLockedTag(page)

        enterCode(page, "0000")
        assertEquals(context.getString(R.string.menu_lock_authentication_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, lock.visibility)
        assertFalse(Config.getInstance().unlocked)
    }

    // ---- search ----

    @Test
    fun searchTagOpensTheSearchScreen() {
        val page = openChannelMenu()
        row(page.tagGrid, 0).performClick()

        assertEquals(LiveSearchActivity::class.java.name, shadowOf(main.get()).nextStartedActivity.component!!.className)
    }

    // ---- helpers ----

    /** OK on the main screen; the menu opens on its channel page, which shows the tags and the playing tag's channels. */
    private fun openChannelMenu(): ChannelFragment {
        main.get().onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        idle() // the menu's transaction is committed on the main looper
        // The menu and its pages are looked up by these fragment tags. A page is usable only once
        // its view exists.
        waitUntil("the channel page") { (menu().childFragmentManager.findFragmentByTag("mChannelFragment") as? ChannelFragment)?.view != null }
        val page = page()
        // More than 4 means the imported tags are in, beyond the four virtual lists.
        waitUntil("the tags and channels") { page.tagAdapter.size() > 4 && page.channelAdapter.size() > 0 }
        // the playing channel is selected 100 ms after its list shows; Field Sports has no programmes
        waitUntil("Field Sports selected") { page.channelGrid.selectedPosition == 1 && page.channelViewModel.epgs.value?.isEmpty() == true }
        return page
    }

    private fun openProgrammesOfCourtSide(): VerticalGridView {
        val page = openChannelMenu()
        page.channelGrid.selectedPosition = 0
        page.requireView().findViewById<View>(R.id.iv_fragment_channel_right).performClick()
        val programmes = grid(page, R.id.rv_fragment_channel_program)
        waitUntil("Court Side's programmes") { shown(programmes).isNotEmpty() && shown(programmes).all { it.channelId == 13 } }
        return programmes
    }

    /** Highlights Movies (passwordAccess 1) and waits for the lock panel in place of the channels. */
    private fun openLockedTag(page: ChannelFragment): View {
        // Position 6 is Movies, the locked tag.
        page.tagGrid.selectedPosition = 6
        val lock = page.requireView().findViewById<View>(R.id.ll_fragment_channels_channel_lock)
        waitUntil("the lock panel") { lock.visibility == View.VISIBLE }
        assertEquals(View.GONE, page.channelGrid.visibility)
        return lock
    }

    /** OK on the lock panel opens the keypad (0-9, del, done); the code is clicked in, then done. */
    private fun enterCode(page: ChannelFragment, code: String) {
        page.passwordText.performClick()
        val keypad = page.passwordDialog!!.findViewById<RecyclerView>(R.id.rv_dialog_menu_lock_keyboard)
        // Position 11 is "done". Waiting for it means all twelve keys are bound.
        waitUntil("the keypad") { keypad.findViewHolderForAdapterPosition(11) != null }
        // digit - '0' gives the key's position, so '7' clicks position 7. Positions 0-9 are the
        // digits, then del at 10.
        for (digit in code) keypad.findViewHolderForAdapterPosition(digit - '0')!!.itemView.performClick()
        keypad.findViewHolderForAdapterPosition(11)!!.itemView.performClick()
        idle()
    }

    private fun menu() = main.get().supportFragmentManager.findFragmentByTag("mMenuFragment")!!

    private fun page() = menu().childFragmentManager.findFragmentByTag("mChannelFragment") as ChannelFragment

    private fun tags(page: ChannelFragment) = (0 until page.tagAdapter.size()).map { page.tagAdapter[it] as TagBean }

    private fun channels(page: ChannelFragment) = (0 until page.channelAdapter.size()).map { page.channelAdapter[it] as ChannelBean }

    private fun grid(page: ChannelFragment, id: Int) = page.requireView().findViewById<VerticalGridView>(id)

    /** The programmes the grid shows (each row's view carries its item). */
    private fun shown(grid: VerticalGridView) = (0 until grid.childCount).map { grid.getChildAt(it).tag as EpgBean }

    private fun row(grid: VerticalGridView, position: Int): View {
        // Rows bind after layout passes, so a freshly selected position may not have a holder yet.
        waitUntil("row $position") { grid.findViewHolderForAdapterPosition(position) != null }
        return grid.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Local midnight of today in epoch seconds, matching EpgBean.beginTime.
     */
    private fun todayStart() = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis / 1000

    /**
     * The app's own preference file; the tests seed and read it directly.
     */
    private fun prefs() = context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)

    /**
     * idleFor also advances the looper clock by 20 ms. Delayed posts, such as the 500 ms and 100
     * ms ones, come due after enough turns.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** Lets the day column's own first selection (today) finish loading before the test picks another day. */
    private fun settle() = repeat(10) { idle(); Thread.sleep(20) }

    /** Runs the main looper (its clock too) until condition holds; the database and backend answer from their threads. */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        // A wall-clock bound of 60 s. check throws IllegalStateException naming what was awaited.
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idle()
            // Gives the database and backend threads time to post their results.
            Thread.sleep(10)
        }
    }
}
