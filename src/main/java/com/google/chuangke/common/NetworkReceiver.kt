/*
 * Reacts to connectivity broadcasts. With a usable network it saves the connection type and queues
 * IpLookupTask(0). Without one it saves -1, resets the stored ip to "{}" and posts a sticky
 * IpUpdatedEvent.
 */
package com.google.chuangke.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import org.greenrobot.eventbus.EventBus
import com.google.chuangke.MyApplication
import app.util.IpUpdatedEvent
import app.core.IpLookupTask
import app.core.TaskExecutor

class NetworkReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetworkInfo = connectivityManager!!.activeNetworkInfo
        // activeNetworkInfo is null when nothing is connected, and a network that is not available
        // is treated the same way.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable) {
            val connectType = activeNetworkInfo.type
            IpUpdatedEvent.saveInt(MyApplication.context, "connectType", connectType)
            TaskExecutor.instance.execute(
                    IpLookupTask(0)
            )
        } else {
            // -1 marks offline. It cannot clash with ConnectivityManager type constants, which are
            // 0 or greater.
            IpUpdatedEvent.saveInt(MyApplication.context, "connectType", -1)
            MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit().apply {
                putString("ip", "{}")
                commit()
            }
            // Because the event is sticky, subscribers that register later still receive the
            // offline state.
            EventBus.getDefault().postSticky(IpUpdatedEvent())
        }
    }

    companion object {
        const val defaultValue = 0
    }
}
