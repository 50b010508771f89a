/*
 * Base activity that sets a subclass's layout, runs its view setup and then its data setup, and
 * keeps two broadcast receivers registered for the activity's lifetime. onCreate registers a
 * connectivity-change receiver and a system-dialog-close receiver after that setup, and onDestroy
 * unregisters both before the superclass teardown, so each registration must stay paired with its
 * unregistration.
 */
package com.google.chuangke.base

import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.chuangke.common.HomeWatcherReceiver
import com.google.chuangke.common.NetworkReceiver

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int
    abstract fun initViews()
    abstract fun initData()
    lateinit var networkReceiver: NetworkReceiver
    lateinit var homeWatcherReceiver: HomeWatcherReceiver
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before initViews so subclasses can find their views there, and
        // initData runs only once those views exist.
        setContentView(getLayoutId())
        initViews()
        initData()

        // 初始化网络广播接收器
        networkReceiver = NetworkReceiver()
        // 初始化Home键广播接收器
        homeWatcherReceiver = HomeWatcherReceiver()

        // 注册网络广播接收器
        val networkIntentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(networkReceiver, networkIntentFilter)

        // 注册Home键广播接收器
        val homeIntentFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        registerReceiver(homeWatcherReceiver, homeIntentFilter)
    }
    override fun onDestroy() {
        // 取消注册网络广播接收器
        unregisterReceiver(networkReceiver)
        // 取消注册Home键广播接收器
        unregisterReceiver(homeWatcherReceiver)
        super.onDestroy()
    }

}
