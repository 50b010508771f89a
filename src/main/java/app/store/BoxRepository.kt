/*
 * Reads and writes the app's ObjectBox data for tags, channels, channel collections, channel
 * history and programme guide entries, with one box per entity taken from DbHolder.store when a
 * repository is built. Each read builds a query, runs find() and then closes the builder. Both
 * channel lists drop any channel whose tags text contains "p":1 or [], so search and browse show
 * the same channels. Guide lookups match EpgBean.channelId against a channel's channelId and
 * compare begin and end times in epoch seconds. Callers share one repository through getInstance.
 */
package app.store

import app.db.DbHolder
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.ChannelBean_
import com.google.chuangke.entity.ChannelCollectionBean
import com.google.chuangke.entity.ChannelHistoryBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.EpgBean_
import com.google.chuangke.entity.TagBean
import com.google.chuangke.entity.TagBean_
import io.objectbox.query.QueryBuilder
import java.util.Date

class BoxRepository {
    val tagBox = DbHolder.store.boxFor(TagBean::class.java)
    val channelBox = DbHolder.store.boxFor(ChannelBean::class.java)
    val channelCollectionBox = DbHolder.store.boxFor(ChannelCollectionBean::class.java)
    val channelHistoryBox = DbHolder.store.boxFor(ChannelHistoryBean::class.java)
    val epgBox = DbHolder.store.boxFor(EpgBean::class.java)

    fun getTags():List<TagBean>{
        val tagQb = tagBox.query()
        tagQb.order(TagBean_.intOrder)
        val found = tagQb.build().find()
        tagQb.close()
        return found
    }

    /**
     * Filters in memory after the query, and no order is set here, unlike getVisibleChannels; a
     * channel with null tags is kept because both null-safe checks yield false.
     */
    fun searchChannels(keyword:String):ArrayList<ChannelBean>{
        val condition=ChannelBean_.name.contains(keyword,QueryBuilder.StringOrder.CASE_INSENSITIVE)
        val channelQb = channelBox.query(condition)
        val found = channelQb.build().find()
        channelQb.close()
        val list = ArrayList<ChannelBean>()
        found.forEach {
            val tag = it.tags
            // skip channels whose tags contain "p":1 or "[]"
            if (!(tag?.contains("\"p\":1")==true || tag?.contains("[]")==true)){
                list.add(it)
            }
        }
        return list
    }
    /**
     * Returns channels in intOrder ascending; tags of [{"p":1}] or [] drop a channel, while tags
     * of [{"p":0}] keep it.
     */
    fun getVisibleChannels():ArrayList<ChannelBean>{
        val channelQb = channelBox.query()
        channelQb.order(ChannelBean_.intOrder)
        val found = channelQb.build().find()
        channelQb.close()
        val list = ArrayList<ChannelBean>()
        found.forEach {
            val tag = it.tags
            // skip channels whose tags contain "p":1 or "[]"
            if (!(tag?.contains("\"p\":1")==true || tag?.contains("[]")==true)){
                list.add(it)
            }
        }
        return list
    }
    /**
     * Finds programmes airing at the given instant, meaning beginTime <= t <= endTime; for
     * date.time = 90,500 ms, t is 90, so a programme from 60 to 120 matches and one starting at 91
     * does not.
     */
    fun getEpg(channelBean: ChannelBean,date:Date):List<EpgBean>{
        val seconds = date.time / 1000
        // Throws NullPointerException if the channel has no channelId.
        val condition = EpgBean_.channelId.equal(channelBean.channelId!!)
        val combined = condition.and(EpgBean_.endTime.greaterOrEqual(seconds)).and(EpgBean_.beginTime.lessOrEqual(seconds))
        val epgQb = epgBox.query(combined)
        val epg = epgQb.build().find()
        epgQb.close()
        return epg
    }
    fun getChannelCollections():List<ChannelCollectionBean>{
        val channelCollectionQb = channelCollectionBox.query()
        val found = channelCollectionQb.build().find()
        channelCollectionQb.close()
        return found
    }
    /** Removes every programme; the EPG import refills the box from epg.db. */
    fun removeAllEpg() {
        epgBox.removeAll()
    }

    /**
     * Writes the whole list in one put call; entries whose ids already exist are overwritten
     * rather than duplicated.
     */
    fun insertEpg(list: List<EpgBean>) {
        epgBox.put(list)
    }

    /** The channel's programmes starting at or after endTime (epoch seconds), earliest first. */
    fun getNextEpg(channelId: Long, endTime: Int): List<EpgBean> {
        val nextQb = epgBox.query(EpgBean_.channelId.equal(channelId).and(EpgBean_.beginTime.greaterOrEqual(endTime)))
        nextQb.order(EpgBean_.beginTime)
        val found = nextQb.build().find()
        nextQb.close()
        return found
    }

    companion object{
        /**
         * The single repository; getInstance() creates it on first use and the Koin single shares
         * it. PlayerReleaser clears it on exit.
         */
        @JvmField
        var instance : BoxRepository?=null

        @JvmStatic
        fun getInstance(): BoxRepository {
            // The null check is repeated inside the lock so that two threads passing the outer
            // check together still build only one repository.
            if (instance == null) {
                synchronized(BoxRepository::class.java) {
                    if (instance == null) {
                        instance = BoxRepository()
                    }
                }
            }
            return instance!!
        }
    }
}
