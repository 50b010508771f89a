/*
 * Drives MainActivity under Robolectric: the OK key opens the menu, and a position on its left
 * rail shows the info page (1) or the settings page (2). Each test then clicks their items and
 * checks the shown text, the "traveler_cfg_data" preferences, the requests the StandIns backend
 * recorded, toasts and started activities. Backend answers arrive on other threads, so tests poll
 * with waitUntil, which idles the main looper between checks. startedActivities empties
 * Robolectric's queue of started activities, so tests call it once before the action under test to
 * drop earlier starts.
 */
package com.google.chuangke.page.menu

import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.leanback.widget.VerticalGridView
import app.db.DbHolder
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.ChannelHistoryBean
import com.google.chuangke.page.LoginActivity
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.feedback.ContactFragment
import com.google.chuangke.page.feedback.FaqFragment
import com.google.chuangke.page.feedback.FeedbackFragment
import com.google.heatlivebackup.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.shadows.ShadowToast
import stubs.StandIns
import java.time.Duration

/**
 * The info and settings jobs, each from the channel menu as MainActivity opens it (OK key, then the menu's second or third
 * page), against the backend stand-in: the info page, login/logout, the update check, feedback/FAQ/contact, settings.
 */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(qualifiers = "w960dp-h540dp-land")
class InfoMenuJobsTest {

    /**
     * Built in setUp; every helper reaches the activity through main.get().
     */
    private lateinit var main: ActivityController<MainActivity>

    @Before
    fun setUp() {
        StandIns.start()
        // The backend address must come in as the "stubs.backend" system property; the !! fails
        // setUp if the test run does not set it.
        Config.getInstance().updateServerAddress(System.getProperty("stubs.backend")!!)
        StandIns.signIn()
        // The activity is set up last, after the server address and sign-in are in place, so its
        // start runs against that signed-in state.
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    // ---- info page ----

    @Test
    fun infoPageShowsVersionAndStoredAccount() {
        // Read before the menu opens; the account text below is built from this JSON's "code" and
        // "endDate_str".
        val user = JSON.parseObject(prefs().getString("userInfo", null))
        val info = menuPage(1, "mMenuInfoFragment") as MenuInfoFragment

        assertEquals("1.0", text(info, R.id.version_detail_tv))
        // Both lines sit in one TextView, joined by a newline, so the whole string is compared at
        // once.
        assertEquals("Account ID: ${user.getString("code")}\nExpiry Date: ${user.getString("endDate_str")}",
            text(info, R.id.account_detail_tv))
        assertEquals("Logout", info.mTvLogin.text.toString())
    }

    @Test
    fun infoPageWithoutStoredUserShowsNotAvailableAndLogin() {
        // commit() writes before the menu opens, so the page builds from preferences that have no
        // "userInfo".
        prefs().edit().remove("userInfo").commit()
        val info = menuPage(1, "mMenuInfoFragment") as MenuInfoFragment

        assertEquals(string(R.string.menu_info_not_available), text(info, R.id.account_detail_tv))
        assertEquals(string(R.string.menu_login), info.mTvLogin.text.toString())
    }

    // ---- login / logout ----

    @Test
    fun logoutClearsTheStoredLoginAndRefreshesThePage() {
        val info = menuPage(1, "mMenuInfoFragment") as MenuInfoFragment
        // A baseline count, because the backend may already hold logout records; the test then
        // checks for exactly one more.
        val logouts = StandIns.backend.records("logout").size
        // Drains any activities started earlier, so the next call returns only what the logout
        // starts.
        startedActivities()

        info.mTvLogin.performClick()
        // Logout goes through the backend asynchronously, and the button text changes only when
        // the page refreshes afterwards.
        waitUntil("the page refreshed") { info.mTvLogin.text.toString() == string(R.string.menu_login) }

        assertEquals(logouts + 1, StandIns.backend.records("logout").size)
        // The logout request must name the account that is signed in now.
        assertEquals(StandIns.activeAccount(), StandIns.backend.records("logout").last().getString("account"))
        assertNull(prefs().getString("userInfo", null))
        assertNull(prefs().getString("token", null))
        assertEquals(string(R.string.menu_info_not_available), text(info, R.id.account_detail_tv))
        // Exactly one activity is started, LoginActivity.
        assertEquals(listOf(LoginActivity::class.java.name), startedActivities())
    }

    @Test
    fun loginItemWhenLoggedOutOpensLogin() {
        prefs().edit().remove("userInfo").commit()
        val info = menuPage(1, "mMenuInfoFragment") as MenuInfoFragment
        startedActivities()

        info.mTvLogin.performClick()
        assertEquals(listOf(LoginActivity::class.java.name), startedActivities())
    }

    // ---- update check ----

    @Test
    fun updateItemChecksTheServerAndSaysUpToDate() {
        val info = menuPage(1, "mMenuInfoFragment") as MenuInfoFragment
        info.requireView().findViewById<View>(R.id.tv_fragment_menu_info_update).performClick()

        // The answer comes back off the main thread, so the toast is polled for rather than read
        // at once.
        waitUntil("the message") { ShadowToast.getTextOfLatestToast() == string(R.string.upgrade_no_new_version) }
    }

    // ---- feedback, FAQ, contact ----

    @Test
    fun feedbackSendsTheChosenOptionWithTheCurrentChannel() {
        // Set before the feedback dialog opens; the record must carry this channel's channelId 11
        // and name.
        Config.getInstance().currentPlayChannel = ChannelBean().apply { channelId = 11; name = "Channel 101" }
        val feedback = openFeedback()
        val sent = StandIns.backend.records("feedback").size

        // Picks the second option; the content sent must equal entry 1 of feedback_content_arr.
        feedback.mFeedbackRv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        feedback.mSubmitBt.performClick()
        waitUntil("the feedback sent") { StandIns.backend.records("feedback").size == sent + 1 }

        val record = StandIns.backend.records("feedback").last()
        assertEquals(RuntimeEnvironment.getApplication().resources.getStringArray(R.array.feedback_content_arr)[1],
            record.getString("content"))
        assertEquals(11L, record.getLong("channelId"))
        assertEquals("Channel 101", record.getString("channelName"))
        // The dismissal is a fragment transaction, so the looper runs before isAdded is checked.
        idleMain()
        assertFalse(feedback.isAdded)
    }

    @Test
    fun feedbackWithoutChoiceShowsTheMessageAndCancelCloses() {
        val feedback = openFeedback()
        val sent = StandIns.backend.records("feedback").size

        feedback.mSubmitBt.performClick()
        // No option chosen: the dialog stays open and nothing is sent.
        assertEquals("Please select an option", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isAdded)

        feedback.mCancelBt.performClick()
        idleMain()
        assertFalse(feedback.isAdded)
        // The count is unchanged, so neither the empty submit nor the cancel sent anything.
        assertEquals(sent, StandIns.backend.records("feedback").size)
    }

    @Test
    fun faqAndContactShowWhatMainActivityStored() {
        // MainActivity stores "faq" and "contactUs" after its own requests, so the test waits for
        // both before opening the dialogs.
        waitUntil("faq and contacts stored") {
            prefs().getString("faq", null) != null && prefs().getString("contactUs", null) != null
        }
        val info = menuPage(1, "mMenuInfoFragment") as MenuInfoFragment

        info.requireView().findViewById<View>(R.id.tv_fragment_menu_info_faq).performClick()
        val faq = dialog("mFaqFragment") as FaqFragment
        val stored = JSONArray.parseArray(prefs().getString("faq", null))
        // The FAQ adapter holds the stored array as it is: same size, same first question.
        assertEquals(stored.size, faq.faqAdapter.data.size)
        assertEquals(stored.getJSONObject(0).getString("question"), faq.faqAdapter.data[0].getString("question"))
        faq.dismiss()
        // Lets the dismissal finish before the contact dialog is opened from the same page.
        idleMain()

        info.requireView().findViewById<View>(R.id.tv_fragment_menu_info_contact).performClick()
        val contact = dialog("mContactFragment") as ContactFragment
        val shown = text(contact, R.id.contact_tv)
        // Checks only that every value of every stored contact object appears somewhere in the
        // text, not its order or format.
        JSONArray.parseArray(prefs().getString("contactUs", null)).forEach {
            (it as JSONObject).values.forEach { value -> assertTrue(shown.contains(value.toString())) }
        }
    }

    // ---- settings page ----

    @Test
    fun settingsOpenTheLockScreenAndClearHistory() {
        val history = DbHolder.store.boxFor(ChannelHistoryBean::class.java)
        // Gives the clear-history item something to remove.
        history.put(ChannelHistoryBean().apply { unid = 101; createTime = 1 })
        val settings = menuPage(2, "mMenuSettingFragment") as MenuSettingFragment
        startedActivities()

        // Item 0 of the settings list starts LiveLockActivity.
        settings.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(listOf(LiveLockActivity::class.java.name), startedActivities())

        // Item 1 clears the history synchronously; the count is checked with no wait.
        settings.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(0L, history.count())
        assertEquals(string(R.string.menu_info_history_clear_done), ShadowToast.getTextOfLatestToast())
    }

    // ---- helpers ----

    /** OK opens the menu; choosing a page of its left rail shows that page. */
    private fun menuPage(position: Int, tag: String): Fragment {
        main.get().onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        idleMain()
        val menu = main.get().supportFragmentManager.findFragmentByTag("mMenuFragment")!!
        // Setting the rail's selectedPosition is enough to switch pages; no click is needed.
        menu.requireView().findViewById<VerticalGridView>(R.id.rv_fragment_menu_menu).selectedPosition = position
        // isVisible is true only once the page is added, attached and not hidden.
        waitUntil("menu page $tag") { menu.childFragmentManager.findFragmentByTag(tag)?.isVisible == true }
        return menu.childFragmentManager.findFragmentByTag(tag)!!
    }

    private fun openFeedback(): FeedbackFragment {
        val info = menuPage(1, "mMenuInfoFragment") as MenuInfoFragment
        info.requireView().findViewById<View>(R.id.tv_fragment_menu_info_feedback).performClick()
        return dialog("mFeedbackFragment") as FeedbackFragment
    }

    private fun dialog(tag: String): Fragment {
        // Dialogs are shown through transactions on the main looper; without idling,
        // findFragmentByTag would return null and the !! would throw.
        idleMain()
        return main.get().supportFragmentManager.findFragmentByTag(tag)!!
    }

    /** The activities started since the last call, oldest first. */
    private fun startedActivities(): List<String> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Each nextStartedActivity call removes one entry; generateSequence stops at the first
        // null, so the queue ends up empty.
        return generateSequence { app.nextStartedActivity }.map { it.component!!.className }.toList()
    }

    private fun prefs() = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)

    private fun string(id: Int) = MyApplication.context.getString(id)

    private fun text(fragment: Fragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    /**
     * idleFor advances the paused looper's clock by 50 ms, so messages posted with delays up to
     * that also run.
     */
    private fun idleMain() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** Runs the main looper until condition holds; the backend answers on OkHttp's threads. */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        // Polls every 20 ms and fails with the "what" label after 60 seconds.
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idleMain()
            Thread.sleep(20)
        }
    }
}
