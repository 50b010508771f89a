/*
 * Takes an account number and, once it is non-empty, passes the login click to
 * ActionClickListener. After that it only reacts to LoadInfoEvent progress from the EventBus: it
 * starts LiveService at GET_RESOURCE and switches to MainActivity at COMPLETE. initViews must run
 * before initData, because the click listeners set in initData read the lateinit views that
 * initViews binds. The activity stays registered on the EventBus from onCreate until onDestroy.
 */
package com.google.chuangke.page

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.click.ActionClickListener
import app.core.ConfigOptions
import app.core.PlayerReleaser
import com.google.chuangke.base.BaseActivity
import com.google.chuangke.common.LiveService
import com.google.chuangke.page.dialog.LoadingDialogHelper
import com.google.chuangke.player.LivePlayHelper
import com.google.heatlivebackup.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity() {

    private lateinit var mTvLogin: TextView
    private lateinit var mTvTips: TextView
    lateinit var tvFailed: TextView
    private lateinit var mIvBack: ImageView
    lateinit var mEtInput: EditText

    lateinit var requestConfig: ConfigOptions
    override fun initData() {
        mIvBack.setOnClickListener {
            finish()
        }
        mTvLogin.setOnClickListener {
            // Empty input only shows a toast; any other input is sent as the login code.
            if (mEtInput.text.isNullOrEmpty()) {
                Toast.makeText(this, "Enter Account Number", Toast.LENGTH_SHORT).show()
            } else {
                ActionClickListener(this, 2).onClick(it)
            }
        }
    }

    override fun initViews() {
        mTvLogin = findViewById(R.id.tv_activity_login_login)
        mIvBack = findViewById(R.id.iv_activity_login_back)
        mEtInput = findViewById(R.id.et_activity_login_account_number)
        mTvTips = findViewById(R.id.tv_activity_login_tips)
        tvFailed = findViewById(R.id.tv_activity_login_failed)
        mTvTips.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        mEtInput.requestFocus()
        requestConfig = ConfigOptions(ConfigOptions.ConfigBuilder().apply {
            mode = 1
            timeout = 1000
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * When the first-playback flag is set, players are released instead of calling finish;
     * super.onBackPressed still runs after either branch.
     */
    override fun onBackPressed() {
        if (LivePlayHelper.get().firstPlayback) {
            PlayerReleaser.releaseAll()
        } else {
            finish()
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Because delivery is sticky, the latest LoadInfoEvent already posted arrives as soon as
     * onCreate registers. So if loading reached COMPLETE before this screen opened, MainActivity
     * starts at once. Every stage other than GET_RESOURCE and COMPLETE is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onSplashLoadingEvent(event: LoadInfoEvent) {
        when (event.loadInfo) {
            LoadInfo.GET_RESOURCE -> {
                startService(Intent(this,LiveService::class.java))
            }
            LoadInfo.COMPLETE -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            else -> {
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The loading dialog is dismissed and the subscriber removed before super.onDestroy, so no
     * later event reaches a destroyed activity.
     */
    override fun onDestroy() {
        LoadingDialogHelper.instance.dismiss()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
