package app.store

import data.DbHolder
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.ChannelBean_
import com.google.chuangke.entity.ChannelCollectionBean
import com.google.chuangke.entity.ChannelHistoryBean
import com.google.chuangke.entity.EpgBean
import com.google.chuangke.entity.EpgBean_
import com.google.chuangke.entity.TagBean
import com.google.chuangke.entity.TagBean_
import io.objectbox.query.QueryBuilder
import io.objectbox.query.g_2
import java.util.Date

class BoxRepository {
    val tagBox = DbHolder.store.f(TagBean::class.java)
    val channelBox = DbHolder.store.f(ChannelBean::class.java)
    val channelCollectionBox = DbHolder.store.f(ChannelCollectionBean::class.java)
    val channelHistoryBox = DbHolder.store.f(ChannelHistoryBean::class.java)
    val epgBox = DbHolder.store.f(EpgBean::class.java)

    fun getTags():List<TagBean>{
        val tagQb = tagBox.g()
        tagQb.M(TagBean_.intOrder,0)
        val found = tagQb.c().f()
        // The query is closed after reading; the returned list stays usable.
        tagQb.e()
        return found
    }

    fun searchChannels(keyword:String):ArrayList<ChannelBean>{
        // Matches the keyword anywhere in the name, ignoring case; an empty keyword matches every
        // channel before the tag filter.
        val condition=ChannelBean_.name.contains(keyword,QueryBuilder.StringOrder.CASE_INSENSITIVE)
        val channelQb = channelBox.h(condition)
        val found = channelQb.c().f()
        channelQb.e()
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
    fun getVisibleChannels():ArrayList<ChannelBean>{
        val channels = channelBox.g()
        channels.M(ChannelBean_.intOrder,0)
        val found = channels.c().f()
        channels.e()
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
    fun getEpg(channelBean: ChannelBean,date:Date):List<EpgBean>{
        val seconds = date.time / 1000
        // Throws if the channel has no channelId. The date is reduced to whole seconds, e.g.
        // 1700000000123 ms gives 1700000000.
        val condition = EpgBean_.channelId.equal(channelBean.channelId!!) as g_2<EpgBean>
        // Keeps only entries whose span contains that second, bounds included, so a program ending
        // exactly at it still matches.
        val combined = condition.a(EpgBean_.endTime.greaterOrEqual(seconds)).a(EpgBean_.beginTime.lessOrEqual(seconds))
        val epgg = epgBox.h(combined)
        val epg = epgg.c().f()
        epgg.e()
        return epg
    }
    fun getChannelCollections():List<ChannelCollectionBean>{
        val channelCollectionQb = channelCollectionBox.g()
        val found = channelCollectionQb.c().f()
        channelCollectionQb.e()
        return found
    }
    companion object{
        /**
         * Nothing here assigns this; whoever sets it owns the single repository.
         */
        var instance : BoxRepository?=null
    }
}
