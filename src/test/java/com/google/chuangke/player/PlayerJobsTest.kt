/*
 * Drives MainActivity under Robolectric and checks what PlayerController, PlayerManager, TvCarAuth
 * and the two event listeners do on channel choices, engine stops, player errors, keys, process
 * lifecycle and back presses. setUp runs StandIns, sets the server address, signs in, then builds
 * the activity and registers a StatusRecorder on the default EventBus, in that order. Engine and
 * backend answers arrive on other threads, so each test polls with waitUntil, which idles the main
 * looper between checks. What is playing is read as the URI of the player's current media item.
 */
package com.google.chuangke.player

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.ProcessLifecycleOwner
import app.core.StatusEvent
import app.db.DbHolder
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.chuangke.InitLifeCycleObserver
import com.google.chuangke.MyApplication
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.ChannelHistoryBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.TagBean
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.dialog.ChannelInfoDialogHelper
import com.google.chuangke.page.dialog.LoadingDialogHelper
import com.google.heatlivebackup.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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
import org.robolectric.shadows.ShadowToast
import stubs.StandIns
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The player's jobs against the engine and backend stand-ins: live play through TVCore, a past programme through
 * libtvcar, the catch-up keys, release; and the rules they rest on. A play is seen through the player's media item and
 * state (ExoPlayer decodes nothing here).
 */
@RunWith(RobolectricTestRunner::class)
class PlayerJobsTest {

    /** Status events as the engines and the player post them. */
    class StatusRecorder {
        /**
         * EventBus delivers on the posting thread by default, and the engines post from their own
         * threads while the test thread reads, hence a copy-on-write list.
         */
        val codes = CopyOnWriteArrayList<Int>()

        @Subscribe
        fun onStatus(event: StatusEvent) {
            codes += event.code
        }
    }

    private lateinit var main: ActivityController<MainActivity>
    private val status = StatusRecorder()
    /**
     * A getter rather than a stored value, so each access asks getInstance afresh; the back-press
     * test expects the instance to be cleared.
     */
    private val controller get() = PlayerController.getInstance()

    @Before
    fun setUp() {
        StandIns.start()
        // The `!!` fails setUp at once when the property is absent.
        Config.getInstance().updateServerAddress(System.getProperty("stubs.backend")!!)
        StandIns.signIn()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        EventBus.getDefault().register(status)
    }

    // ---- live play ----

    @Test
    fun channelChosenPlaysItsStreamThroughTvCore() {
        // A null programme makes this a live choice; startCatchUp passes an EpgBean to the same
        // call instead.
        main.get().onChannelSelected(TagBean(-1), channel(101, "ch-metro-news"), null)
        waitUntil("the live stream in the player") { playing()?.contains("/live/ch-metro-news.m3u8") == true }

        assertEquals("ch-metro-news", Config.getInstance().currentPlayChannel?.uid)
        assertTrue(controller.player.playWhenReady)
        // The history row's unid matches the id given to channel(), here 101.
        assertTrue(history().any { it.unid == 101L })
        // the loading dialog of the switch goes once ExoPlayer loads
        waitUntil("the loading dialog dismissed") { LoadingDialogHelper.instance.dialog?.isShowing != true }
    }

    @Test
    fun quickChoicesPlayOnlyTheLast() {
        // Two choices back to back without idling the looper in between.
        main.get().onChannelSelected(TagBean(-1), channel(111, "ch-metro-news"), null)
        main.get().onChannelSelected(TagBean(-1), channel(112, "ch-world-report"), null)
        idleMain()
        // the timer runs the choices' tasks in turn: with the last one's stream in the player, the first is settled
        waitUntil("the last channel in the player") { playing()?.contains("/live/ch-world-report.m3u8") == true }

        assertTrue(PlayerManager.getInstance().currentUrl!!.contains("/live/ch-world-report.m3u8"))
        // No history row for 111, so the first choice never completed a play.
        assertFalse(history().any { it.unid == 111L })
    }

    @Test
    fun channelWithoutUrlPosts304AndShowsTheMessage() {
        val message = MyApplication.context.getString(R.string.player_stream_unavailable)
        // A null uid leaves the channel with nothing to build a stream address from.
        main.get().onChannelSelected(TagBean(-1), channel(109, null), null)
        waitUntil("the message") { ShadowToast.getTextOfLatestToast() == message }

        assertTrue(status.codes.contains(304))
        // The test expects the string "-1" here rather than null.
        assertEquals("-1", PlayerManager.getInstance().currentUrl)
        assertNull(controller.player.currentMediaItem)
    }

    @Test
    fun engineErrno104RestartsTheStream() {
        main.get().onChannelSelected(TagBean(-1), channel(101, "ch-metro-news"), null)
        waitUntil("the live stream in the player") { playing() != null }
        // Clearing the item makes the next wait see only a fresh play, not the one already loaded.
        controller.player.clearMediaItems()

        // The stop reason is passed as JSON text with an errno field.
        TvEventListener(PlayerManager.getInstance()).onStop("{\"errno\":-104}")
        waitUntil("the stream played again") { playing()?.contains("/live/ch-metro-news.m3u8") == true }
        // The recorder holds every code posted since setUp, so this checks only that the code was
        // posted at some point.
        assertTrue(status.codes.contains(104 * 3 + 7))
    }

    // ---- past programme ----

    @Test
    fun pastProgrammeChosenPlaysThroughLibtvcar() {
        val epg = startCatchUp()

        // HLS mime type.
        assertEquals("application/x-mpegURL", controller.player.currentMediaItem!!.localConfiguration!!.mimeType)
        assertEquals(1, Config.getInstance().playbackMode)
        assertEquals(epg, Config.getInstance().currentPlayEpg)
        // The first play of a programme starts from 0; compare with the 30_000 expected after the
        // network error.
        assertEquals(0L, TvCarAuth.getInstance().startTime)
    }

    @Test
    fun networkErrorInCatchUpResumesAtTheSamePosition() {
        startCatchUp()
        // 30_000 ms, which the resumed play must carry back as TvCarAuth's startTime.
        controller.seekTo(30_000)
        val url = controller.currentUrl

        val cause = HttpDataSource.HttpDataSourceException(DataSpec.Builder().setUri(url).build(),
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED, HttpDataSource.HttpDataSourceException.TYPE_OPEN)
        PlayerEventListener(controller).onPlayerError(
            ExoPlaybackException.createForSource(cause, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED))
        // the engine answers through the main looper, so the programme is seen again only once it has re-prepared
        controller.player.clearMediaItems()
        // Catch-up playlists are served under /vod/, live ones under /live/.
        waitUntil("the programme played again") { playing()?.contains("/vod/") == true }

        assertEquals(30_000L, TvCarAuth.getInstance().startTime)
        assertTrue(controller.player.currentPosition >= 30_000L)
    }

    // ---- keys in catch-up ----

    @Test
    fun rightKeyInCatchUpSeeksFiveSecondsOn() {
        startCatchUp()
        controller.seekTo(60_000)
        // The key down only shows the channel info dialog; the seek happens on the dialog's key up
        // below.
        main.get().onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        idleMain()
        val dialog = ChannelInfoDialogHelper.instance.dialog!!

        dialog.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))
        // 60_000 + 5_000 = 65_000 at the least, since the player may have advanced meanwhile.
        assertTrue(controller.player.currentPosition >= 65_000L)
        assertTrue(controller.player.playWhenReady)
        assertEquals(View.GONE, controller.pauseView.visibility)
    }

    // ---- background, foreground, release ----

    @Test
    fun backgroundPausesBehindTheOverlayAndForegroundResumes() {
        main.get().onChannelSelected(TagBean(-1), channel(101, "ch-metro-news"), null)
        waitUntil("the live stream in the player") { playing() != null }

        // the app's process-lifecycle observer, as ProcessLifecycleOwner calls it (its one instance outlives each test's app)
        val observer = InitLifeCycleObserver()
        observer.onStop(ProcessLifecycleOwner.get())
        assertEquals(View.VISIBLE, controller.pauseView.visibility)
        assertFalse(controller.player.playWhenReady)

        observer.onStart(ProcessLifecycleOwner.get())
        assertEquals(View.GONE, controller.pauseView.visibility)
        assertTrue(controller.player.playWhenReady)
    }

    @Test
    fun backTwiceReleasesEnginesAndPlayer() {
        main.get().onChannelSelected(TagBean(-1), channel(101, "ch-metro-news"), null)
        waitUntil("the live stream in the player") { playing() != null }

        // The first press alone is not enough; all three singletons must be null after the second.
        repeat(2) { main.get().onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }

        assertNull(PlayerManager.instance)
        assertNull(TvCarAuth.instance)
        assertNull(PlayerController.instance)
        assertTrue(LivePlayHelper.get().firstPlayback)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // nextStoppedService yields null once drained, which ends the sequence.
        val stopped = generateSequence { app.nextStoppedService }.map { it.component?.className }.toList()
        assertTrue(stopped.contains("com.i18n.langs.BrSi"))
    }

    // ---- helpers ----

    /** Chooses an ended programme of a channel with recordings and waits for it in the player. */
    private fun startCatchUp(): EpgBean {
        // EpgBean times are in seconds, not milliseconds.
        val now = (System.currentTimeMillis() / 1000).toInt()
        // The programme ran from two hours to one hour ago, so it has ended. channelId 11 equals
        // channel(101)'s channelId of 101 - 90.
        val epg = EpgBean().apply { channelId = 11; name = "Morning News"; beginTime = now - 7200; endTime = now - 3600 }
        main.get().onChannelSelected(TagBean(-1), channel(101, "ch-metro-news"), epg)
        waitUntil("the programme in the player") { playing()?.contains("/vod/") == true }
        return epg
    }

    /**
     * For id 101 this gives channelId 11 and channelNumber 1. playback = 1 marks the channel as
     * having recordings, and tags puts it under tag "1".
     */
    private fun channel(id: Long, uid: String?) = ChannelBean().apply {
        this.id = id
        channelId = id - 90
        this.uid = uid
        name = "Channel $id"
        channelNumber = (id - 100).toInt()
        tags = "[{\"id\":\"1\"}]"
        playback = 1
    }

    private fun history() = DbHolder.store.boxFor(ChannelHistoryBean::class.java).all

    /**
     * Returns null when there is no player, no item or no local configuration.
     */
    private fun playing(): String? = controller.player?.currentMediaItem?.localConfiguration?.uri?.toString()

    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until condition holds; the engines and the backend answer from their own threads. */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        // Each wait is capped at 60 seconds from its start. On timeout, check throws
        // IllegalStateException naming what was awaited.
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            idleMain()
            Thread.sleep(20)
        }
    }
}
