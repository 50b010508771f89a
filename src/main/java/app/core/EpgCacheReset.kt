/*
 * Handles a fetched epg.db.zip by moving its EPG rows from the legacy epg.db into the box
 * repository, then recording the md5 under that same key.
 */
package app.core

import android.content.Context
import android.util.Log
import app.store.BoxRepository
import app.store.LegacyDbReader
import com.google.chuangke.MyApplication
import org.greenrobot.eventbus.EventBus
import network.CacheTask

class EpgCacheReset : CacheTask("epg.db.zip") {
    override fun onSuccess(md5: String?) {
        var ok = false
        // Locks on the repository instance, so the delete-and-insert doesn't interleave with other
        // code that synchronizes on it. The legacy database is dropped after reading even when it
        // has no rows, but the md5 is recorded only when rows were replaced.
        synchronized(BoxRepository.getInstance()) {
            MyApplication.context.getDatabasePath("epg.db").let { file ->
                if (!file.isFile || !file.exists()) return@let
                val epgBeans = LegacyDbReader.getInstance()!!.readEpg()
                LegacyDbReader.getInstance()!!.drop()
                if (epgBeans.isNullOrEmpty()) return@let
                BoxRepository.getInstance().removeAllEpg()
                BoxRepository.getInstance().insertEpg(
                    epgBeans
                )
                EventBus.getDefault().post(ChannelUpdatedEvent())
                ok = true
            }
        }
        if (ok) {
            MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit().run {
                putString("epg.db.zip", md5)
                commit()
            }
        }
    }

    override fun onError(msg: String?) {
        Log.e("LiveService", "-4")
    }
}
