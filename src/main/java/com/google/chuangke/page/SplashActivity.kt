/*
 * Hosts the splash screen and runs its loading chain in onSplashLoadingEvent. That method is
 * reached both by direct calls and by EventBus posts from tasks such as NetworkCheckTask. Each
 * onResume restarts the chain at the network check, so returning from a settings screen or
 * pressing TRY AGAIN re-runs every step. Steps that wait on the network or a server hand work to
 * TaskExecutor or EventLogger and stop there; the later step is started from that work. The dialog
 * field lets the checks and retry listeners see whether a warning is already showing.
 */
package com.google.chuangke.page

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.common.Config
import com.google.chuangke.common.LiveService
import com.google.heatlivebackup.R
import com.tallaria.json.DeviceIdUtil
import com.tallaria.json.NativeLib
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.core.AppUpdater
import app.core.LoginCallback
import app.core.PlayerReleaser
import app.core.DialogClickListener2
import app.core.TaskExecutor
import app.core.UpdateCheckTask
import app.store.LegacyDbReader
import network.EventLogger
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.concurrent.locks.ReentrantLock

/**
 * Splash screen that walks a chain of loading steps. Each step is a LoadInfoEvent whose LoadInfo
 * sets the progress and tip text, then starts the next step directly or through EventBus.
 */
@SuppressLint("CustomSplashScreen")
class SplashActivity : Activity() {

    lateinit var progressBar: ProgressBar
    lateinit var tvInfo: TextView

    /**
     * Holds the dialog last shown by the chain. CHECK_NET_WORK and NetworkCheckTask read isShowing
     * to avoid stacking dialogs, and DialogClickListener dismisses it.
     */
    var dialog: AlertDialog? = null

    /**
     * Gives a dialog button the shared look and KeyDispatchListener(this, 0). Call it only after
     * the dialog is shown, when getButton returns the buttons.
     */
    fun styleButton(button: Button) {
        button.setTextColor(resources.getColorStateList(R.color.selector_dialog_text, null))
        button.setBackgroundResource(R.drawable.selector_dialog_button)
        button.setPadding(20, 0, 20, 0)
        button.setOnKeyListener(KeyDispatchListener(this, 0))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // USA, USA_PRE and TEST use the heat layout, and every other platform uses the default
        // one. Both layouts must contain the progress bar and info text looked up below.
        if (Config.platform == Config.Platform.USA || Config.platform == Config.Platform.USA_PRE || Config.platform == Config.Platform.TEST)
            setContentView(R.layout.activity_splash_heat)
        else
            setContentView(R.layout.activity_splash)
        progressBar = findViewById(R.id.pb_activity_splash)
        tvInfo = findViewById(R.id.tv_activity_splash_info)
        // Each LoadInfo percent is read against this maximum of 100.
        progressBar.max = 100

        Config.getInstance()
        // Clears any region left in Config, so each launch starts without one.
        Config.region = null

        // Registration comes after the views are found, because a sticky LoadInfoEvent posted
        // earlier with postSticky is delivered during register and writes to progressBar and
        // tvInfo.
        EventBus.getDefault().register(this)

        LegacyDbReader.getInstance()
        // Creates the folder for the EPG database file if it is missing; mkdirs does nothing when
        // the folder exists.
        File(LegacyDbReader.epgDbPath).parentFile?.mkdirs()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back releases players first, then falls through to the default back handling.
            PlayerReleaser.releaseAll()
        }
        return super.onKeyDown(keyCode, event)
    }

    public override fun onResume() {
        super.onResume()
        // This runs on the first start and on every return to the screen. DialogClickListener also
        // calls it directly to retry.
        onSplashLoadingEvent(LoadInfoEvent(LoadInfo.CHECK_NET_WORK))
    }

    /**
     * MAIN thread mode delivers posts from background tasks on the UI thread, and the direct calls
     * in this class are already made on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onSplashLoadingEvent(event: LoadInfoEvent) {
        // Progress and tip are set for every LoadInfo before its action, including values that
        // have no action below.
        progressBar.progress = event.loadInfo.percent
        tvInfo.text = event.loadInfo.tips

        when (event.loadInfo) {
            LoadInfo.CHECK_NET_WORK -> {
                val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)

                // No active network gives null capabilities, which counts as no Internet.
                val hasInternet = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false

                if (!hasInternet) {

                    // Any showing dialog blocks this, not only the network one, so repeated
                    // resumes don't stack dialogs.
                    if (dialog != null && dialog!!.isShowing) {
                        return
                    }
                    val builder = AlertDialog.Builder(this, R.style.XUpdate_DialogTheme)
                        .setMessage("Unable to access the Internet, please check the network and try again.")
                        .setNegativeButton("TRY AGAIN", DialogClickListener2(this, 2))
                        .setPositiveButton("OPEN NETWORK SETTINGS", DialogClickListener(this, 0))
                        .setCancelable(false)
                    dialog = builder.create()
                    dialog?.show()
                    val positiveButton = dialog?.getButton(AlertDialog.BUTTON_POSITIVE)
                    val negativeButton = dialog?.getButton(AlertDialog.BUTTON_NEGATIVE)
                    styleButton(positiveButton!!)
                    styleButton(negativeButton!!)
                    negativeButton.requestFocus()
                }
                else {
                    onSplashLoadingEvent(LoadInfoEvent(LoadInfo.GET_IP_INFO))
                }
            }

            LoadInfo.GET_IP_INFO -> {
                // The IP lookup blocks on the network, so it goes to TaskExecutor.
                // NetworkCheckTask then posts GET_BASE_URL or shows a dialog.
                TaskExecutor.instance.execute(NetworkCheckTask(this, 0))
            }

            LoadInfo.GET_BASE_URL -> {
                // The tasks post CHECK_VERSION only for a new address, so a later pass in the same
                // process (onResume) goes on with the address already found.
                if (Config.getInstance().serverAddress != null) {
                    onSplashLoadingEvent(LoadInfoEvent(LoadInfo.CHECK_VERSION))
                    return
                }
                // One new lock per pass is shared by the five SplashUrlTask instances, with
                // indices 0 to 4.
                val domainLatch = ReentrantLock()
                (0 until 5).forEach { i ->
                    TaskExecutor.instance.execute(SplashUrlTask(this, i, domainLatch, 1))
                }
            }
            LoadInfo.CHECK_VERSION -> {
                val appUpdater = AppUpdater(this)
                TaskExecutor.instance.execute(UpdateCheckTask(appUpdater, false))
            }
            LoadInfo.CHECK_DEVICE_AUTH -> {
                // The default "" makes a missing token count as empty, the same as a blank one.
                val token = getSharedPreferences("traveler_cfg_data", MODE_PRIVATE).getString("token", "")
                if (!TextUtils.isEmpty(token)) {
                    onSplashLoadingEvent(LoadInfoEvent(LoadInfo.GET_USER_INFO))
                }
                else {
                    Config.getInstance().deviceAuthSN = NativeLib.getSystemInfo(this)
                    // "-1" from NativeLib means no device serial, so the trial check runs instead.
                    if ("-1" != Config.getInstance().deviceAuthSN) {
                        onSplashLoadingEvent(LoadInfoEvent(LoadInfo.DEVICE_LOGIN))
                    } else {
                        onSplashLoadingEvent(LoadInfoEvent(LoadInfo.CHECK_TESTABLE))
                    }
                }
            }

            LoadInfo.DEVICE_LOGIN -> {
                // deviceAuthSN needs at least 48 characters. A shorter one ends the chain here
                // with no dialog and no next step.
                if (Config.getInstance().deviceAuthSN.length < 48) {
                    return
                }
                // Characters 8 to 13 give the 6-character id, and characters 40 to 47 give the
                // 8-character password. substring's end index is exclusive, so a 48-character
                // value is just long enough.
                val login = Config.getInstance().deviceAuthSN.substring(8, 14)
                val pwd = Config.getInstance().deviceAuthSN.substring(40, 48)
                val params = JSONObject()
                params["id"] = login
                params["password"] = pwd
                EventLogger.getInstance().request("getinfo",
                    params,
                    DeviceLoginCallback(this), null
                )
            }

            LoadInfo.TEST_LOGIN -> {
                val eventLogger = EventLogger.getInstance()
                val mac = DeviceIdUtil.getMac()
                val cpuId = DeviceIdUtil.getCPUId()
                val id = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

                // The saved RANDOM_SN from the "data" preferences is used only when the MAC, the
                // CPU id and ANDROID_ID are all empty. If any one of them is present, ANDROID_ID
                // is sent as the serial.
                val sn = if (TextUtils.isEmpty(mac) && TextUtils.isEmpty(cpuId) && TextUtils.isEmpty(id)) {
                    getSharedPreferences("data", MODE_PRIVATE).getString("RANDOM_SN", "")
                } else {
                    id
                }
                val params = JSONObject()
                params["id"] = "test"
                params["password"] = "test"
                params["testSn"] = sn
                params["testMac"] = mac
                params["testCpuId"] = cpuId
                eventLogger.request("logintest", params, TokenSaveCallback(this), null)
            }
            LoadInfo.CHECK_TESTABLE -> {
                EventLogger.getInstance().request("testable", JSONObject(), TestLoginCallback(this), null)
            }
            LoadInfo.GET_USER_INFO -> {
                // LoginCallback here is the imported app.core class, which takes precedence over
                // the same-named class in this package.
                EventLogger.getInstance().request("userinfo",
                    JSONObject(), LoginCallback(
                        this, PlayerReleaser.InstanceHolder.instance), null)
            }
            LoadInfo.GET_RESOURCE -> {
                // This step only starts LiveService and posts no next LoadInfo itself.
                startService(Intent(this, LiveService::class.java))
            }
            LoadInfo.COMPLETE -> {
                startActivity(Intent(this, MainActivity::class.java))
                // finish removes the splash, so back from MainActivity doesn't return to it.
                finish()
            }
            LoadInfo.TOAST_AND_EXIT -> {
                // The LoadInfo's tips text is the toast message. The activity is not finished
                // here.
                Toast.makeText(this, event.loadInfo.tips, Toast.LENGTH_LONG).show()
                PlayerReleaser.releaseAll()
            }
            else -> {}
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
