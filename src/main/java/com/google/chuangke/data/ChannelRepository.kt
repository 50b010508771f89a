/*
 * Reads channels and tags from BoxRepository's ObjectBox boxes on Dispatchers.IO, so callers
 * suspend instead of blocking their thread. getChannelList treats the ids -2, -3 and -4 as the
 * visible-channel, recently watched and favourite lists, and any other id as a tag filter. The
 * other methods pass straight through to the repository or drop entries by markers in their tags
 * text. Each query builder is closed right after its one build.
 */
package com.google.chuangke.data

import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.ChannelBean_
import com.google.chuangke.entity.ChannelHistoryBean_
import com.google.chuangke.entity.TagBean
import io.objectbox.query.QueryBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.store.BoxRepository

class ChannelRepository(val mDBApi: BoxRepository) {

    suspend fun getChannelList(tagId: Long): List<ChannelBean> {
        return withContext(Dispatchers.IO) {
            // The when has no else, so any id other than -2, -3 and -4 falls through to the tag
            // query below.
            when (tagId) {
                -2L -> {
                    return@withContext mDBApi.getVisibleChannels().toList()
                }
                -3L -> {
                    //最近观看
                    val historyChannels = ArrayList<ChannelBean>()
                    val historyQueryBuilder = mDBApi.channelHistoryBox.query().run {
                        order(
                                ChannelHistoryBean_.createTime, QueryBuilder.DESCENDING
                        )
                    }
                    // Offset 0 and limit 10 return the ten newest history entries. The channels
                    // are added in that order, and a channel with several history entries appears
                    // once for each entry.
                    val channelsHis = historyQueryBuilder.build().find(0, 10)
                    historyQueryBuilder.close()
                    for (channelHistoryBean in channelsHis) {
                        // A null unid queries id -1, which matches no stored object because
                        // ObjectBox ids start at 1.
                        val channelQueryBuilder = mDBApi.channelBox.query(
                                ChannelBean_.id.equal(channelHistoryBean.unid ?: -1L)
                        )
                        val channels = channelQueryBuilder.build().find()
                        channelQueryBuilder.close()
                        historyChannels.addAll(channels.filter {
                            // Channels whose tags carry "p":1 are left out; a channel with no tags
                            // stays.
                            it.tags?.contains("\"p\":1") != true//过滤掉tags含"p":1的频道
                        })
                    }
                    return@withContext historyChannels
                }
                -4L -> {
                    //频道收藏
                    val favoriteChannels = ArrayList<ChannelBean>()
                    val collectionList = mDBApi.getChannelCollections()
                    val collectionIdList =
                            LongArray(collectionList.size) { collectionList[it].unid ?: -1L }
                    val collectionQueryBuilder = mDBApi.channelBox.query().run {
                        `in`(
                                ChannelBean_.id, collectionIdList,
                        )
                    }.run {
                        // Flag 0 sorts ascending, so favourites come back by channel number and
                        // not in the order they were added.
                        order(ChannelBean_.channelNumber, 0)
                    }
                    val channels = collectionQueryBuilder.build().find()
                    collectionQueryBuilder.close()
                    favoriteChannels.addAll(channels)
                    return@withContext favoriteChannels
                }
            }
            // This is a substring match on the tags text. For tagId 5 the pattern is :"5", and the
            // closing quote keeps it from matching :"50", while the opening quote keeps :"15" out.
            val queryBuilder = mDBApi.channelBox.query(
                    //根据分类过滤
                    ChannelBean_.tags.contains(":\"$tagId\"")
            ).run {
                // Within a tag, channels are sorted by intOrder ascending.
                order(
                        ChannelBean_.intOrder, 0
                )
            }
            val finds = queryBuilder.build().find()
            queryBuilder.close()
            return@withContext finds.toList()
        }
    }

    suspend fun getTagList(): List<TagBean> {
        return withContext(Dispatchers.IO) {
            mDBApi.getTags()
        }
    }

    suspend fun getChannelsByNumber(channelNumber: Int): List<ChannelBean> {
        return withContext(Dispatchers.IO) {
            val queryBuilder = mDBApi.run {
                channelBox.query(
                        ChannelBean_.channelNumber.equal(channelNumber)
                )
            }
            val channels = queryBuilder.build().find()
            queryBuilder.close()
            // Channels whose tags contain "p":1 or an empty list "[]" are dropped. A channel with
            // null tags is kept, because both checks come out false.
            val filter = channels.filterNot {
                //排除tags含"p":1的频道
                if (it.tags?.contains("\"p\":1") == true) {
                    true
                } else {
                    //排除tags为空列表的频道
                    it.tags?.contains("[]") == true
                }
            }
            filter
        }
    }

    suspend fun getChannelListByKeyword(keyword: String): List<ChannelBean> {
        return withContext(Dispatchers.IO) {
            mDBApi.searchChannels(keyword)
        }
    }

    suspend fun getTagListWithoutLock(): List<TagBean> {
        return withContext(Dispatchers.IO) {
            // Only tags with passwordAccess 1 are removed; any other value keeps the tag, while
            // getTagList above returns every tag unfiltered.
            mDBApi.getTags().filter {
                //过滤掉需要密码访问的标签
                it.passwordAccess != 1
            }
        }
    }

}
