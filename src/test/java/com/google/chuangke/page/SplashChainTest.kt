package com.google.chuangke.page

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import app.store.BoxRepository
import app.util.IpUpdatedEvent
import com.google.chuangke.common.Config
import com.google.chuangke.common.HomeWatcherReceiver
import com.google.chuangke.common.NetworkReceiver
import com.google.heatlivebackup.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StandIns
import java.io.File
import java.util.Collections

/** Start-up, the splash loading chain, login and the data download, run against the stand-ins (stubs/). */
@RunWith(RobolectricTestRunner::class)
class SplashChainTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val activities = mutableListOf<Activity>()
    private val opened = mutableListOf<String>()
    private val steps: MutableList<LoadInfo> = Collections.synchronizedList(mutableListOf())

    @Before
    fun setUp() {
        StandIns.start()
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun onStep(event: LoadInfoEvent) {
        steps += event.loadInfo
    }

    private fun prefs() = app.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)

    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { activities += it }

    /** Walks the splash to LoginActivity (it finds the server), then types [code] and clicks LOGIN, as a user does. */
    private fun login(code: String): LoginActivity {
        if (Config.getInstance().serverAddress == null) {
            val splash = splash()
            await { opened(LoginActivity::class.java) && splash.isFinishing }
            destroyFinished()
        }
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get().also {
            activities += it
            it.mEtInput.setText(code)
            it.findViewById<View>(R.id.tv_activity_login_login).performClick()
        }
    }

    /** What onDestroy does for the finished screens: they stop following the loading steps. */
    private fun destroyFinished() {
        for (a in activities) if (a.isFinishing && EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a)
    }

    /** Whether an activity of [type] (or an intent with that action) has been started. */
    private fun opened(type: Any): Boolean {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            opened += intent.component?.className ?: intent.action ?: ""
        }
        return (if (type is Class<*>) type.name else type) in opened
    }

    /** Runs the main looper and the started services until [done]; the network work runs on real threads. */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            StandIns.runStartedServices()
            Thread.sleep(20)
        }
    }

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()

    private fun message() = shadowOf(dialog()).message.toString()

    /** Signs in an active account and waits for the channel and EPG data and MainActivity. */
    private fun signIn() {
        login(StandIns.activeAccount())
        await { opened(MainActivity::class.java) && !prefs().getString("epg.db.zip", "").isNullOrEmpty() }
        destroyFinished()
    }

    @Test
    fun noNetworkShowsDialogAndTryAgainGoesOn() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, null)
        splash()
        assertTrue(message().startsWith("Unable to access the Internet"))
        assertEquals("OPEN NETWORK SETTINGS", dialog().getButton(AlertDialog.BUTTON_POSITIVE).text)
        StandIns.connectNetwork()
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        await { opened(LoginActivity::class.java) }
    }

    /** A new install: IP info, server address, no device serial, no trial, so the login screen. */
    @Test
    fun newInstallWalksThroughTestableToLoginAndAgainOnResume() {
        val splash = splash()
        // the reply's thread opens the login screen, then finishes the splash
        await { opened(LoginActivity::class.java) && splash.isFinishing }
        assertTrue(prefs().getString("ip", "")!!.contains("countryCode"))
        assertEquals(System.getProperty("stubs.backend"), Config.getInstance().serverAddress)
        // "testable" answered that no trial is enabled: no "logintest", straight to the login screen
        assertTrue(LoadInfo.CHECK_DEVICE_AUTH in steps)
        assertFalse(LoadInfo.TEST_LOGIN in steps)
        // a second pass in the same process (onResume after TRY AGAIN or a settings screen) finds the address set
        opened.clear()
        splash.onResume()
        await { opened(LoginActivity::class.java) }
    }

    @Test
    fun ipInfoBranchesStopTheChain() {
        val location = StandIns.backend.location
        val country = location.getString("countryCode")
        try {
            location["countryCode"] = "CN"
            splash()
            await { dialog() != null }
            assertTrue(message().startsWith("Sorry, the service is not available in your region."))

            location["countryCode"] = "US"
            StandIns.backend.clockSkewMillis = 4 * 24 * 3600 * 1000L
            splash()
            await { dialog() != null && message().startsWith("Please make sure your device Date and Time") }
            assertEquals("OPEN DATE SETTINGS", dialog().getButton(AlertDialog.BUTTON_POSITIVE).text)
            StandIns.backend.clockSkewMillis = 0

            location.remove("countryCode")
            splash()
            await { dialog() != null && message().startsWith("Unable to get network information") }
            assertFalse(opened(LoginActivity::class.java))
            assertFalse(LoadInfo.GET_BASE_URL in steps)
        } finally {
            location["countryCode"] = country
            StandIns.backend.clockSkewMillis = 0
        }
    }

    @Test
    fun newerVersionOkDownloadsAndInstallsIgnoreGoesOn() {
        val pm = shadowOf(app.packageManager)
        pm.getInternalMutablePackageInfo(app.packageName).versionCode = 0
        pm.setCanRequestPackageInstalls(true)
        val splash = splash()
        await { dialog() != null }
        val first = dialog()
        first.findViewById<View>(R.id.btn_ok).performClick()
        await { opened(Intent.ACTION_VIEW) }
        assertFalse(LoadInfo.CHECK_DEVICE_AUTH in steps)
        splash.onResume()
        await { dialog() !== first && dialog().findViewById<View>(R.id.btn_ok) != null }
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        await { opened(LoginActivity::class.java) }
    }

    /** A forced update: OK downloads and the app stays; Ignore closes the dialog, so the app toasts and exits. */
    @Test
    fun forcedUpdateExitsOnIgnoreButNotOnDownload() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val update = StandIns.backend.app
        try {
            update["ForceUpdate"] = true
            val splash = splash()
            await { dialog() != null }
            val first = dialog()
            first.findViewById<View>(R.id.btn_ok).performClick()
            await { opened(Intent.ACTION_VIEW) }
            assertFalse(LoadInfo.TOAST_AND_EXIT in steps)
            splash.onResume()
            await { dialog() !== first && dialog().findViewById<View>(R.id.btn_ok) != null }
            dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            await { ShadowToast.getTextOfLatestToast() == LoadInfo.TOAST_AND_EXIT.tips }
        } finally {
            update["ForceUpdate"] = false
        }
    }

    /** An update whose package the server does not have: the download fails, its dialog closes, nothing installs. */
    @Test
    fun missingUpdatePackageClosesTheProgressAndInstallsNothing() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val update = StandIns.backend.app
        val url = update.getString("DownloadUrl")
        try {
            // the stand-in answers 404 for any other path
            update["DownloadUrl"] = System.getProperty("stubs.stream") + "missing.apk"
            splash()
            await { dialog() != null }
            dialog().findViewById<View>(R.id.btn_ok).performClick()
            val progress = ShadowDialog.getLatestDialog()
            await { !progress.isShowing }
            assertFalse(opened(Intent.ACTION_VIEW))
            assertFalse(File(app.cacheDir, "missing.apk").exists())
        } finally {
            update["DownloadUrl"] = url
        }
    }

    /** A request of the chain that gets no answer stops it at a dialog whose TRY AGAIN runs the chain again. */
    @Test
    fun deviceLoginWithoutAnAnswerOffersToTryAgain() {
        val splash = splash()
        await { opened(LoginActivity::class.java) }
        // nothing listens on port 1 of this machine
        Config.getInstance().updateServerAddress("https://${StandIns.BACKEND_HOST}:1/")
        Config.getInstance().deviceAuthSN = "0".repeat(48)
        splash.onSplashLoadingEvent(LoadInfoEvent(LoadInfo.DEVICE_LOGIN))
        await { dialog() != null && message().startsWith("Unable to reach the server") }
        assertEquals("TRY AGAIN", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).text)
    }

    /** Licence checks: the stand-in knows no device and has no trial; both refusals end on the login screen. */
    @Test
    fun deviceAndTestLoginAreRefusedAndOpenLogin() {
        val splash = splash()
        await { opened(LoginActivity::class.java) }
        val logged = StandIns.backend.records("logdeviceinfo").size
        opened.clear()
        Config.getInstance().deviceAuthSN = "0".repeat(48)
        splash.onSplashLoadingEvent(LoadInfoEvent(LoadInfo.DEVICE_LOGIN))
        await { opened(LoginActivity::class.java) && StandIns.backend.records("logdeviceinfo").size > logged }

        opened.clear()
        splash.onSplashLoadingEvent(LoadInfoEvent(LoadInfo.TEST_LOGIN))
        await { dialog() != null && message() == "Test login failed." }
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { opened(LoginActivity::class.java) }
        assertTrue(prefs().getString("token", "").isNullOrEmpty())
    }

    /** The account is signed in, channels and EPG are imported, MainActivity opens. */
    @Test
    fun loginSignsInAndDownloadsDataToMain() {
        signIn()
        assertFalse(prefs().getString("token", "").isNullOrEmpty())
        assertTrue(prefs().getString("userInfo", "")!!.contains("pid"))
        assertFalse(prefs().getString("other.db.zip", "").isNullOrEmpty())
        val repo = BoxRepository.getInstance()
        assertTrue(repo.tagBox.count() > 0 && repo.channelBox.count() > 0 && repo.epgBox.count() > 0)
        assertTrue(LoadInfo.UNZIP_DB in steps)
    }

    @Test
    fun loginRefusesEmptyAndUnknownAccount() {
        val login = login("")
        assertEquals("Enter Account Number", ShadowToast.getTextOfLatestToast())
        login.mEtInput.setText("00000000")
        login.findViewById<View>(R.id.tv_activity_login_login).performClick()
        await { login.tvFailed.visibility == View.VISIBLE }
        assertTrue(login.tvFailed.text.isNotBlank())
        assertTrue(prefs().getString("token", "").isNullOrEmpty())
    }

    @Test
    fun expiredAccountEndsInExitDialog() {
        login(StandIns.expiredAccount())
        await { dialog() != null }
        assertEquals("Exit", dialog().getButton(AlertDialog.BUTTON_POSITIVE).text)
        assertEquals(ShadowToast.getTextOfLatestToast(), message())
        assertTrue(prefs().getString("token", "").isNullOrEmpty())
        assertFalse(opened(MainActivity::class.java))
    }

    /** A saved token goes from the splash to user info and the data; the unchanged md5 keeps the data. */
    @Test
    fun savedTokenGoesToMainAndUnchangedDataIsKept() {
        signIn()
        val md5 = prefs().getString("other.db.zip", "")
        val channels = BoxRepository.getInstance().channelBox.count()
        opened.clear()
        steps.clear()
        splash()
        await { opened(MainActivity::class.java) }
        assertTrue(LoadInfo.GET_RESOURCE in steps && LoadInfo.COMPLETE in steps)
        assertFalse(LoadInfo.UNZIP_DB in steps)
        assertEquals(md5, prefs().getString("other.db.zip", ""))
        assertEquals(channels, BoxRepository.getInstance().channelBox.count())
    }

    /** The receivers BaseActivity registers; a network change stores the connection type. */
    @Test
    fun networkChangeStoresConnectionType() {
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().also { activities += it }
        val receivers = shadowOf(app).registeredReceivers.map { it.broadcastReceiver }
        assertTrue(receivers.any { it is HomeWatcherReceiver })
        val receiver = receivers.first { it is NetworkReceiver }
        val cm = app.getSystemService(ConnectivityManager::class.java)
        @Suppress("DEPRECATION")
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        receiver.onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertEquals(-1, IpUpdatedEvent.getParam(app, "connectType"))
        assertEquals("{}", prefs().getString("ip", null))
        assertNotEquals(null, EventBus.getDefault().getStickyEvent(IpUpdatedEvent::class.java))

        shadowOf(cm).setActiveNetworkInfo(network)
        receiver.onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertEquals(network!!.type, IpUpdatedEvent.getParam(app, "connectType"))
    }
}
