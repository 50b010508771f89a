/*
 * Loads tags, channels and guide entries from the SQLite files other.db and epg.db in the app's
 * database directory into entity objects. Each read opens its file read-only, walks every row with
 * a cursor and closes both cursor and database in finally. A read that throws clears the matching
 * ".zip" entry in the traveler_cfg_data preferences and returns null, while an empty table yields
 * an empty list. The channelId values filled here on ChannelBean and EpgBean are the fields
 * BoxRepository's guide queries match on. drop deletes epg.db once its contents have been read.
 */
package app.store

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.google.chuangke.MyApplication
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.TagBean
import java.io.File

class LegacyDbReader {

    /**
     * Hold the handle from the most recent read; every read reopens the file and closes it, so
     * between reads these refer to closed databases.
     */
    var otherDb: SQLiteDatabase? =null
    var epgDb: SQLiteDatabase?=null

    @SuppressLint("Range")
    fun readTags():ArrayList<TagBean>?{
        val list= arrayListOf<TagBean>()
        // Opening happens before the try, so a missing or unreadable file throws to the caller
        // instead of returning null or touching the preferences.
        otherDb = SQLiteDatabase.openDatabase(otherDbPath,null,SQLiteDatabase.OPEN_READONLY)
        var cursor: Cursor? = null
        try {
            cursor = otherDb!!.rawQuery(" select a.id,a.name,a.intOrder,a.passwordAccess from tag a",null)

            while (cursor.moveToNext()){
                val id = cursor.getLong(cursor.getColumnIndex("id"))
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val intOrder = cursor.getInt(cursor.getColumnIndex("intOrder"))
                val passwordAccess = cursor.getInt(cursor.getColumnIndex("passwordAccess"))
                list.add(TagBean(id,name,intOrder,passwordAccess))
            }
            return list
        }catch (e:Exception){
            // commit() writes the cleared value synchronously before null is returned, so the
            // preference is already empty when the caller sees the failure.
            MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit().apply {
                putString("other.db.zip","")
                commit()
            }
            e.printStackTrace()
            return null
        }finally {
            // Runs on every path, so the cursor and the database are closed even after a successful
            // return or a failed read.
            cursor?.close()
            otherDb?.close()
        }
    }

    /**
     * Maps column unid to the entity id and column id to channelId, so a row with unid 7 and id
     * 1001 becomes a ChannelBean with id 7 and channelId 1001.
     */
    @SuppressLint("Range")
    fun readChannels():ArrayList<ChannelBean>?{
        val list = arrayListOf<ChannelBean>()
        otherDb = SQLiteDatabase.openDatabase(otherDbPath,null,SQLiteDatabase.OPEN_READONLY)
        var cursor: Cursor? = null
        try{
            cursor = otherDb!!.rawQuery(" select a.unid,a.id,a.name,a.channelNumber,a.tags,a.intOrder,a.playback,a.countryCode,a.uid,a.wid from channel a",null)
            while (cursor.moveToNext()){
                val unid = cursor.getLong(cursor.getColumnIndex("unid"))
                val id = cursor.getLong(cursor.getColumnIndex("id"))
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val channelNumber = cursor.getInt(cursor.getColumnIndex("channelNumber"))
                val tags = cursor.getString(cursor.getColumnIndex("tags"))
                val intOrder = cursor.getInt(cursor.getColumnIndex("intOrder"))
                val playback = cursor.getInt(cursor.getColumnIndex("playback"))
                val countryCode = cursor.getString(cursor.getColumnIndex("countryCode"))
                val uid = cursor.getString(cursor.getColumnIndex("uid"))
                val wid = cursor.getString(cursor.getColumnIndex("wid"))
                val channelBean = ChannelBean().apply {
                    this.id=unid
                    this.channelId=id
                    this.name=name
                    this.channelNumber=channelNumber
                    this.tags=tags
                    this.intOrder=intOrder
                    this.playback=playback
                    this.countryCode=countryCode
                    this.uid=uid
                    this.wid=wid
                }
                list.add(channelBean)
            }
            return list
        }catch (e:Exception){
            MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit().apply {
                putString("other.db.zip","")
                commit()
            }
            e.printStackTrace()
            return null
        }finally {
            cursor?.close()
            otherDb?.close()
        }


    }
    /**
     * Reads channelId, beginTime and endTime as Int; the times are compared with epoch seconds by
     * BoxRepository.getEpg and getNextEpg.
     */
    @SuppressLint("Range")
    fun readEpg():ArrayList<EpgBean>?{
        val list = arrayListOf<EpgBean>()
        // Uses epgDb, not otherDb, and on failure it clears "epg.db.zip" rather than
        // "other.db.zip", so only the file that failed is marked.
        epgDb = SQLiteDatabase.openDatabase(epgDbPath,null,SQLiteDatabase.OPEN_READONLY)
        var cursor: Cursor? = null
        try{
            cursor = epgDb!!.rawQuery(" select a.id,a.channelId,a.name,a.description,a.beginTime,a.endTime from epg a",null)

            while (cursor.moveToNext()){
                val id = cursor.getLong(cursor.getColumnIndex("id"))
                val channelId = cursor.getInt(cursor.getColumnIndex("channelId"))
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val description = cursor.getString(cursor.getColumnIndex("description"))
                val beginTime = cursor.getInt(cursor.getColumnIndex("beginTime"))
                val endTime = cursor.getInt(cursor.getColumnIndex("endTime"))
                val epgBean = EpgBean().apply {
                    this.id=id
                    this.channelId=channelId
                    this.name=name
                    this.description=description
                    this.beginTime=beginTime
                    this.endTime=endTime
                }
                list.add(epgBean)
            }
            return list
        }catch (e:Exception){
            MyApplication.context.getSharedPreferences("traveler_cfg_data", Context.MODE_PRIVATE).edit().apply {
                putString("epg.db.zip","")
                commit()
            }
            e.printStackTrace()
            return null
        }finally {
            cursor?.close()
            epgDb?.close()
        }

    }
    /** Deletes epg.db once its programmes are read, as the channel import does with other.db. */
    fun drop() {
        SQLiteDatabase.deleteDatabase(File(epgDbPath))
    }
    companion object{
        /**
         * Paths are resolved from the application context on each use (a Robolectric test run gives
         * every test its own data directory in one process).
         */
        val otherDbPath: String get() = MyApplication.context.getDatabasePath("other.db").path
        val epgDbPath: String get() = MyApplication.context.getDatabasePath("epg.db").path
        /**
         * Unlike the two getters above, this path is resolved once, when the companion object is
         * initialised.
         */
        private val vodDbPath = MyApplication.context.getDatabasePath("vod.db").path
        @JvmField
        var instance : LegacyDbReader?=null

        /**
         * Creates the reader lazily without locking, unlike BoxRepository.getInstance. The
         * declared return type is nullable, but after the check this returns the instance that was
         * just set.
         */
        @JvmStatic
        fun getInstance(): LegacyDbReader?{
            if (instance==null){
                instance= LegacyDbReader()
            }
            return instance
        }
    }
}
