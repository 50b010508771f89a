/*
 * Builds LiveLockActivity and LiveSearchActivity directly with Robolectric and drives their
 * fragments. The lock screen is worked by typing through its keypad dialog's listener. The search
 * screen is worked with remote key events and clicks on its on-screen keys. A chosen search result
 * is posted on EventBus, and the Chosen subscriber registered in setUp collects it. Lock tests
 * check the saved "lock" preference and the toast; search tests check the result count, the typed
 * text, the "n/30" counter and that the activity finishes.
 */
package com.google.chuangke.page.menu

import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import app.core.ChannelTagPair
import app.db.DbHolder
import com.google.chuangke.MyApplication
import com.google.chuangke.entity.ChannelBean
import com.google.heatlivebackup.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.StandIns
import java.time.Duration

/**
 * The lock code and search jobs through their screens (the settings page and the channel menu start them): changing the lock
 * code, and the search screen with its keys, results and closing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class LockSearchJobsTest {

    /** Channels chosen on the search screen, as MainActivity receives them. */
    class Chosen {
        /**
         * Filled in posting order; with EventBus's default posting thread mode, the pair is there
         * as soon as the click returns.
         */
        val pairs = ArrayList<ChannelTagPair>()

        @Subscribe
        fun onChosen(pair: ChannelTagPair) {
            pairs += pair
        }
    }

    private val chosen = Chosen()
    /**
     * A getter, so each use fetches the ChannelBean box afresh.
     */
    private val channels get() = DbHolder.store.boxFor(ChannelBean::class.java)
    /**
     * Its size gives each added channel a distinct channelId (9000 + n) and channelNumber (900 +
     * n).
     */
    private val added = ArrayList<ChannelBean>()

    @Before
    fun setUp() {
        StandIns.start()
        // Registered before any screen is built, so no posted pair is missed.
        EventBus.getDefault().register(chosen)
    }

    // ---- lock code ----

    @Test
    fun lockCodeChangesFromTheDefaultOldCode() {
        // No "lock" is written first, unlike the two tests below.
        val lock = lockScreen()
        lock.type(R.id.tv_fragment_menu_lock_old, "0000")
        lock.type(R.id.tv_fragment_menu_lock_input, "1234")
        lock.click(R.id.tv_fragment_menu_lock_submit)

        assertEquals("1234", prefs().getString("lock", null))
        assertEquals(string(R.string.menu_lock_alert2), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun lockCodeRefusesAWrongOldCode() {
        // The saved code is 4321, so typing 0000 as the old code fails: the saved code stays and
        // alert3 shows.
        prefs().edit().putString("lock", "4321").commit()
        val lock = lockScreen()
        lock.type(R.id.tv_fragment_menu_lock_old, "0000")
        lock.type(R.id.tv_fragment_menu_lock_input, "1234")
        lock.click(R.id.tv_fragment_menu_lock_submit)

        assertEquals("4321", prefs().getString("lock", null))
        assertEquals(string(R.string.menu_lock_alert3), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun lockCodeRefusesANewCodeOfAnotherLength() {
        prefs().edit().putString("lock", "4321").commit()
        val lock = lockScreen()
        // The old code matches here; only the new code's two digits, against the saved code's
        // four, cause the refusal.
        lock.type(R.id.tv_fragment_menu_lock_old, "4321")
        lock.type(R.id.tv_fragment_menu_lock_input, "12")
        lock.click(R.id.tv_fragment_menu_lock_submit)

        assertEquals("4321", prefs().getString("lock", null))
        assertEquals(string(R.string.menu_lock_alert), ShadowToast.getTextOfLatestToast())
    }

    // ---- search ----

    @Test
    fun searchShowsResultsAsTypedAndPlaysTheChosenChannel() {
        // Both names share "QX" and differ at the third letter, so "QX" matches both and "QXO"
        // matches one.
        addChannel("QXO News")
        addChannel("QXT News")
        val (activity, search) = searchScreen()

        // remote keys, then an on-screen key
        search.mRvKey.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q))
        search.mRvKey.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X))
        waitUntil("two results") { search.mChannelAdapter.size() == 2 }
        pressKey(search, 'O')
        waitUntil("one result shown") { search.mChannelAdapter.size() == 1 && search.mRvResult.findViewHolderForAdapterPosition(0) != null }
        assertEquals("QXO", search.searchText.text.toString())
        // Three characters typed, out of a limit of 30.
        assertEquals("3/30", search.countText.text.toString())

        search.mRvResult.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The click posts the pair and finishes the activity synchronously; neither is awaited.
        assertEquals(listOf("QXO News"), chosen.pairs.map { it.channel.name })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun searchInputStopsAtThirtyClearsAndBackCloses() {
        val (activity, search) = searchScreen()
        // 31 presses: the 31st is dropped at the limit, so the input holds 30.
        repeat(31) { pressKey(search, 'A') }
        assertEquals("A".repeat(30), search.inputBuilder.toString())
        assertEquals("30/30", search.countText.text.toString())

        search.mIvClear.performClick()
        assertEquals("", search.searchText.text.toString())
        assertEquals("0/30", search.countText.text.toString())

        search.mTvBack.performClick()
        assertTrue(activity.isFinishing)
    }

    // ---- helpers ----

    private fun lockScreen(): MenuLockFragment {
        val activity = Robolectric.buildActivity(LiveLockActivity::class.java).setup().get()
        idleMain()
        // In LiveLockActivity the lock fragment is registered under the tag "mMenuSearchFragment".
        return activity.supportFragmentManager.findFragmentByTag("mMenuSearchFragment") as MenuLockFragment
    }

    /** Focuses a code field (which opens the keypad) and types on the keypad. */
    private fun MenuLockFragment.type(field: Int, keys: String) {
        // requestFocus must succeed, because the focused field is what opens keyboardDialog;
        // idling lets the dialog show.
        assertTrue(requireView().findViewById<View>(field).requestFocus())
        idleMain()
        // Calls the keypad's listener once per character instead of clicking key views.
        keys.forEach { keyboardDialog!!.listener!!.onKeyInput(it.toString()) }
    }

    private fun MenuLockFragment.click(id: Int) {
        requireView().findViewById<View>(id).performClick()
    }

    private fun searchScreen(): Pair<LiveSearchActivity, MenuSearchFragment> {
        val activity = Robolectric.buildActivity(LiveSearchActivity::class.java).setup().get()
        val search = activity.supportFragmentManager.findFragmentByTag("mMenuSearchFragment") as MenuSearchFragment
        // Waits for all 35 keys and for position 25 to have a bound view holder, so later presses
        // find holders to click.
        waitUntil("the keys") { search.mKeyAdapter.size() == 35 && search.mRvKey.findViewHolderForAdapterPosition(25) != null }
        return activity to search
    }

    private fun pressKey(search: MenuSearchFragment, key: Char) {
        // If indexOf finds no such key, it returns -1, no holder is found, and the !! throws.
        search.mRvKey.findViewHolderForAdapterPosition(search.mKeyAdapter.indexOf(key))!!.itemView.performClick()
    }

    private fun addChannel(name: String) {
        val channel = ChannelBean().apply {
            this.name = name
            channelId = 9000L + added.size
            channelNumber = 900 + added.size
            // Every added channel is tagged with tag 1.
            tags = "[1]"
        }
        channels.put(channel)
        added += channel
    }

    private fun prefs() = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)

    private fun string(id: Int) = MyApplication.context.getString(id)

    private fun idleMain() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Polls every 20 ms and fails with the "what" label after 60 seconds.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idleMain()
            Thread.sleep(20)
        }
    }
}
