// The start (`mvn -q test -Pstart`): runs the app in Robolectric against the stand-ins. It starts the stand-ins,
// lets Robolectric create the real MyApplication, launches the real SplashActivity and lets its chain run, doing
// only what the device and the user would: it runs the main looper and advances its clock, runs started services,
// brings up the activities the app starts and ends the ones it finishes, and on LoginActivity types an account
// number from the stand-in's data and clicks "login". It prints each screen reached (the visible texts of its views
// and of a dialog shown, the current channel) and ends when MainActivity is up and its player plays a channel.
package stubs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import com.google.chuangke.MyApplication
import com.google.chuangke.common.Config
import com.google.chuangke.page.LoginActivity
import com.google.chuangke.page.MainActivity
import com.google.chuangke.page.SplashActivity
import com.google.chuangke.player.PlayerController
import com.google.heatlivebackup.R
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = MyApplication::class)
class AppStart {
    private val running = ArrayList<ActivityController<out Activity>>()
    private var lastScreen = ""

    @Test
    fun start() {
        StandIns.start()
        println("stand-ins: backend ${System.getProperty("stubs.backend")}, streams ${System.getProperty("stubs.stream")}," +
            " DNS ${System.getProperty("stubs.dns")}, DoH ${System.getProperty("stubs.doh")}")
        // Android creates the manifest's providers at process start; Robolectric only on first use
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        running += Robolectric.buildActivity(SplashActivity::class.java).setup()
        var typed = false
        val deadline = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(3)
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            StandIns.runStartedServices()
            followActivities()
            val current = running.lastOrNull()?.get() ?: break
            printScreen(current)
            if (current is LoginActivity && !typed) {
                val account = StandIns.activeAccount()
                println("typing account number $account and clicking login")
                current.mEtInput.setText(account)
                current.findViewById<View>(R.id.tv_activity_login_login).performClick()
                typed = true
            }
            if (current is MainActivity && playing()) {
                lastScreen = ""
                printScreen(current)
                return
            }
            Thread.sleep(20)
        }
        fail("MainActivity did not come up playing; last screen: $lastScreen")
    }

    /** Ends the activities the app finished and brings up the ones it started (one of each class at a time). */
    private fun followActivities() {
        running.filter { it.get().isFinishing }.forEach {
            it.pause().stop().destroy()
            running.remove(it)
        }
        while (true) {
            val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return
            val name = intent.component?.className ?: continue
            if (running.any { it.get().javaClass.name == name }) continue
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(name) as Class<Activity>
            running += Robolectric.buildActivity(type, intent).setup()
        }
    }

    private fun playing(): Boolean {
        return PlayerController.getInstance().player?.isPlaying == true
    }

    /** Prints the screen when what it shows has changed. */
    private fun printScreen(activity: Activity) {
        val texts = ArrayList<String>()
        collectTexts(activity.window.decorView, texts)
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            dialog.window?.decorView?.let { collectTexts(it, texts) }
        }
        val channel = Config.getInstance().currentPlayChannel
        val player = PlayerController.getInstance().player
        val screen = buildString {
            append("== ").append(activity.javaClass.simpleName).append('\n')
            texts.forEach { append("   ").append(it).append('\n') }
            if (activity is MainActivity) {
                append("   current channel: ").append(channel?.let { "${it.channelNumber} ${it.name}" } ?: "none").append('\n')
                append("   player: ").append(player?.let {
                    "playing=${it.isPlaying} state=${it.playbackState} uri=${it.currentMediaItem?.localConfiguration?.uri}"
                } ?: "none").append('\n')
            }
        }
        if (screen != lastScreen) {
            print(screen)
            lastScreen = screen
        }
    }

    private fun collectTexts(view: View, into: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) into += view.text.toString().replace('\n', ' ')
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
