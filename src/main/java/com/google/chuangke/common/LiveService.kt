/*
 * Keeps an hourly refresh loop running. Each start sets an exact wake-up alarm that restarts the
 * service one hour later. It then sends a "getdata" request for the channel zip on a background
 * thread, with the md5 that was stored last. When the request succeeds, the nested DbZipTask
 * callback refills the tag and channel boxes from the legacy database file if that file exists,
 * stores the new md5, requests the EPG zip the same way and posts a completion event. Locking the
 * BoxRepository instance keeps one refill from interleaving with another.
 */
package com.google.chuangke.common

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.IBinder
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import org.greenrobot.eventbus.EventBus
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.chuangke.MyApplication
import com.google.chuangke.page.LoadInfo
import com.google.chuangke.page.LoadInfoEvent
import java.io.File
import network.CacheTask
import network.EventLogger
import app.store.BoxRepository
import app.store.LegacyDbReader
import app.core.EpgCacheReset
import app.core.TaskExecutor

class LiveService : Service() {
    override fun onBind(intent: Intent): IBinder? =
            null

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        //缓存预加载任务
        Log.e("LiveService", "0")

        //60min
        val delayInMills = 60 * 60 * 1000L

        // The delay is 60 * 60 * 1000 = 3,600,000 ms. elapsedRealtime keeps counting through deep
        // sleep, which matches ELAPSED_REALTIME_WAKEUP below, so the next run is one hour of real
        // time from now.
        val startTime = SystemClock.elapsedRealtime()
        val triggerTime: Long = startTime + delayInMills

        val serviceIntent = Intent(this, LiveService::class.java)
        val pendingIntent: PendingIntent
        // The same request code 102 and the same explicit intent produce an equal PendingIntent on
        // every start, so FLAG_UPDATE_CURRENT reuses it and the cancel below can find the alarm
        // set by an earlier start.
        pendingIntent = PendingIntent.getService(
                this,
                102,
                serviceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val manager: AlarmManager
        manager = getSystemService(ALARM_SERVICE) as AlarmManager
        // Dropping any earlier alarm for this PendingIntent first leaves only one pending wake-up,
        // however often the service is started.
        manager.cancel(pendingIntent)
        // Exact and allowed while idle, so Doze does not defer it. When it fires it calls
        // onStartCommand again, and that sets the next alarm, which keeps the loop going.
        manager.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerTime,
                pendingIntent
        )
        TaskExecutor.instance.execute {
            // Asks for the channel database with the md5 of the copy imported last; DbZipTask
            // imports a new one, then asks for the EPG.
            val prefs = getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
            val md5 = prefs.getString("other.db.zip", "")
            val json = JSONObject()
            json["db"] = "other.db.zip"
            json["md5"] = md5
            val params = HashMap<String, String?>()
            try {
                val userInfo = prefs.getString("userInfo", "")
                if (!TextUtils.isEmpty(userInfo)) {
                    // The value is the decimal Java String hashCode of the pid followed by the
                    // file name, so pid "12" hashes "12other.db.zip", and the result may be
                    // negative. A missing pid makes fastjson return null, which concatenates as
                    // "nullother.db.zip".
                    params["fileCode"] = (JSON.parseObject(userInfo).getString("pid") + "other.db.zip").hashCode().toString()
                    params["md5"] = md5
                }
            } catch (e: Exception) {
                // If userInfo cannot be parsed, params stay empty and the request below is still
                // sent, with only the json body.
                e.printStackTrace()
            }
            EventLogger.getInstance().request("getdata", json, DbZipTask(this@LiveService), params)
        }
        // The alarm, not the system, brings the service back after it is killed.
        return START_NOT_STICKY
    }

    class DbZipTask(private val service: LiveService) : CacheTask("other.db.zip") {
        override fun onError(msg: String?) {
            Log.e("LiveService", "-3")
        }

        override fun onSuccess(md5: String?) {
            val repo = BoxRepository.getInstance()
            // Taking the repository lock keeps two refills, or another holder of the same lock,
            // from clearing and filling the boxes at the same time.
            val result = synchronized(repo) {
                // If the file is absent, the block returns false. The stored md5 is then left
                // unchanged, so the next request sends the old value again.
                MyApplication.ContextHolder.context.getDatabasePath("other.db").takeIf {
                    it.isFile && it.exists()
                }?.apply {
                    repo.run {
                        // Each box is emptied before it is filled, so the stored tags and channels
                        // are exactly what the reader returns, with nothing left over from earlier
                        // imports.
                        tagBox.removeAll()
                        tagBox.put(
                                LegacyDbReader.getInstance()!!.readTags()!!
                        )
                        channelBox.removeAll()
                        channelBox.put(
                                LegacyDbReader.getInstance()!!.readChannels()!!
                        )
                    }
                    // deleteDatabase also removes the journal, -wal and -shm files beside this
                    // path. It runs only after both boxes are filled.
                    SQLiteDatabase.deleteDatabase(
                            File(LegacyDbReader.otherDbPath)
                    )
                } ?: return@synchronized false
                return@synchronized true
            }
            if (result) {
                //更新md5
                MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit().apply {
                    // The md5 is written only after a successful import, and commit writes it
                    // synchronously before the EPG request starts.
                    putString("other.db.zip", md5)
                    commit()
                }
            }
            // The EPG request is sent whether or not the channel import ran.
            val epgMd5 = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                    .getString("epg.db.zip", "")
            val json = JSONObject()
            json["db"] = "epg.db.zip"
            json["md5"] = epgMd5

            val params: HashMap<String, String?> = HashMap<String, String?>()
            val  userInfo = MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE)
                    .getString("userInfo", "")
            try {
                if (!TextUtils.isEmpty(userInfo)) {
                    val userObj = JSON.parseObject(userInfo)
                    val pid = userObj.getString("pid")
                    val fileCode: String = pid + "epg.db.zip"
                    params["fileCode"] = fileCode.hashCode().toString()
                    params["md5"] = epgMd5
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            EventLogger.getInstance().request("getdata", json, EpgCacheReset(), params)
            //通知加载完成
            EventBus.getDefault().post(LoadInfoEvent(LoadInfo.COMPLETE))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        const val defaultValue = 0
    }
}
