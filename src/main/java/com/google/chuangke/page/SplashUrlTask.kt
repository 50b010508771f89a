package com.google.chuangke.page

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.google.chuangke.common.Config
import com.tallaria.json.NativeLib
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.locks.ReentrantLock

/**
 * Runnable whose kind selects the work: every kind resolves a server address for SplashActivity
 * under the shared lock.
 */
class SplashUrlTask(
    val target: Any?,
    val index: Int,
    val extra: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            else -> {
                val activity = target as SplashActivity
                val lock = extra as ReentrantLock
                val returnStr: String = NativeLib.getBase(activity, index)
                // An empty string or "-1" from getBase means no address; the task ends without
                // taking the lock.
                if (!TextUtils.isEmpty(returnStr) && returnStr != "-1") {
                    val jsonArray = JSON.parseArray(returnStr)
                    val json = jsonArray.getJSONObject(0)
                    val address: String = json.getString("s")
                    // Check-then-set of serverAddress must stay under one lock so that racing
                    // tasks post CHECK_VERSION at most once.
                    lock.lock()
                    // Only the first task that gets an address stores it and moves on to the version check
                    if (Config.getInstance().serverAddress != null) {
                        lock.unlock()
                    } else {
                        Config.getInstance().updateServerAddress(address)
                        EventBus.getDefault().post(LoadInfoEvent(LoadInfo.CHECK_VERSION))
                        lock.unlock()
                    }
                }
            }
        }
    }
}
