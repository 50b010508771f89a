package com.google.chuangke

import androidx.core.content.FileProvider
import app.core.PlayerReleaser
import app.db.DbHolder
import app.store.BoxRepository
import com.google.chuangke.page.dialog.ChannelInfoDialogHelper
import com.google.chuangke.page.dialog.LoadingDialogHelper
import com.google.chuangke.player.LivePlayHelper
import com.google.chuangke.player.PlayerController
import com.tvbus.engine.TVCore
import network.EventLogger
import org.greenrobot.eventbus.EventBus
import org.koin.core.context.stopKoin
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.timerTask

/**
 * MyApplication as Robolectric makes it for every test (robolectric.properties names it). On a device onCreate runs
 * once a process, and the process's end takes down what the app started. Here every test runs in one JVM, so after
 * each test that is done by hand, for the next test's start: the backend calls in flight end, the timers' pending tasks
 * are dropped, the player is released and the engine's stream stopped, the singletons (helpers' dialogs too) and the
 * event bus are let go, then Koin and the store. FileProvider keeps the roots it read (in the data directory, new
 * for each test) in a static cache; it is emptied too.
 */
class TestMyApplication : MyApplication(), TestLifecycleApplication {
    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        EventLogger.instance?.client?.dispatcher?.let { calls ->
            val end = System.currentTimeMillis() + 60_000
            while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end) Thread.sleep(20)
        }
        // The tasks are cancelled before the dialogs are dropped, so none runs against a finished
        // test's dialog.
        ChannelInfoDialogHelper.instance.run { dismissTask?.cancel(); progressTask?.cancel(); dialog = null }
        LoadingDialogHelper.instance.run { dismissTask?.cancel(); dialog = null }
        // the channel switch's pending task is dropped, and one that runs is waited for (it writes to the store)
        LivePlayHelper.get().let { helper ->
            (field(helper, "pendingTask") as TimerTask?)?.cancel()
            val drained = CountDownLatch(1)
            (field(helper, "timer") as Timer).schedule(timerTask { drained.countDown() }, 0)
            // Bounded, so a stuck task delays the next test by 60 s at most instead of hanging it.
            drained.await(60, TimeUnit.SECONDS)
        }
        PlayerController.instance?.player?.release()
        PlayerReleaser.releaseAll()
        TVCore.getInstance().run { setTVListener(null); stop() }
        // Clearing the static default makes the next getDefault build a new bus, so this test's
        // subscribers get no more events.
        EventBus::class.java.getDeclaredField("defaultInstance").run { isAccessible = true; set(null, null) }
        stopKoin()
        // Closed after the timer has drained, because a task that runs there writes to the store.
        DbHolder.store.close()
        BoxRepository.instance = null
        FileProvider::class.java.getDeclaredField("sCache").run { isAccessible = true; (get(null) as HashMap<*, *>).clear() }
    }

    /**
     * Reads a private field by name; a renamed field makes this throw NoSuchFieldException.
     */
    private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).run { isAccessible = true; get(owner) }
}
