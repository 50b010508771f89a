/*
 * Keeps the live-TV selection: the playing channel, the tag whose channel list surrounds it, and
 * that channel's position in the list. Entry points (tag/channel picks, number entry, keyword
 * search, history stepping, startup) read from ChannelRepository inside launched blocks. They
 * refill the shared channels list and currentIndex, write currentTag and currentPlayChannel into
 * the Config singleton, and ask LivePlayHelper to play. playPrevious and playNext only wrap around
 * the list already loaded. Through playChannel, the list is refilled in a launched block after the
 * channel has been handed to the player.
 */
package com.google.chuangke.data

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import app.core.ConfigOptions
import com.google.chuangke.MyApplication
import com.google.chuangke.base.BaseViewModel
import com.google.chuangke.common.Config
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.TagBean
import com.google.chuangke.player.LivePlayHelper
import com.google.heatlivebackup.R

class MainViewModel(val mChannelRepository: ChannelRepository) : BaseViewModel() {
    /**
     * Position of the playing channel in channels; methods that search by id leave it unchanged
     * when the id is not in the list.
     */
    var currentIndex = 0
    val channels = ArrayList<ChannelBean>()

    // 播放器参数.
    val playerOptions: ConfigOptions
    init {
        // 配置播放器
        val builder = ConfigOptions.ConfigBuilder()
        builder.mode = 1
        builder.bufferMs = 500
        playerOptions = ConfigOptions(builder)
    }

    fun onChannelPlay(tagBean: TagBean, channelBean: ChannelBean) = launch {
        // Only positive tag ids and -4 rebuild the list from the picked tag. Any other id goes to
        // playChannel, which clears the startup-preview flag and derives tag and list from the
        // channel's own tags.
        if (tagBean.id > 0 || tagBean.id == -4L) {
            // 更新父标签
            if (tagBean.id == -4L) {
                // For -4 the current tag becomes the one matching the first entry of the channel's
                // tags JSON, but the list below is still loaded with -4.
                val tagList = JSON.parseArray(channelBean.tags)
                if (!tagList.isNullOrEmpty()) {
                    val tagListOrigin = mChannelRepository.getTagList()
                    val jsonObject = tagList[0] as JSONObject
                    // A missing "id" gives null, so no tag matches and currentTag stays as it was.
                    val currentTagId = jsonObject.getLong("id")
                    for (tag in tagListOrigin) {
                        if (currentTagId == null || currentTagId != tag.id) {
                            continue
                        }
                        Config.getInstance().currentTag = tag
                        break
                    }
                }
            } else {
                Config.getInstance().currentTag = tagBean
            }
            // 更新频道列表
            val tagChannels = mChannelRepository.getChannelList(tagBean.id)
            channels.clear()
            channels.addAll(tagChannels)
            for (i in tagChannels.indices) {
                if (tagChannels[i].id == channelBean.id) {
                    currentIndex = i
                    break
                }
            }
            // The tag and list are set above, so only the channel becomes current here (after it
            // is played, as playChannel does); isStartupPreview is left as it is.
            LivePlayHelper.get().channelPlay(channelBean, false)
            Config.getInstance().currentPlayChannel = channelBean
        } else {
            // 不更新父标签、不更新频道列表
            playChannel(channelBean,false)
        }
    }

    fun playChannel(channelBean: ChannelBean,currentPlay:Boolean) {
        Config.getInstance().isStartupPreview = false
        LivePlayHelper.get().channelPlay(channelBean, currentPlay)
        changeCurrentConfig(channelBean)
    }

    /** Channel up: the previous channel of the current list; the first one goes to the last. */
    fun playPrevious() = playAtOffset(-1)

    /** Channel down: the next channel of the current list; the last one goes to the first. */
    fun playNext() = playAtOffset(1)

    private fun playAtOffset(offset: Int) {
        if (channels.isEmpty()) return
        // Adding size keeps the dividend non-negative, because Kotlin's % keeps the dividend's
        // sign: with 5 channels, index 0 and offset -1 gives (0-1+5)%5 = 4, and index 4 with
        // offset 1 gives 10%5 = 0.
        currentIndex = (currentIndex + offset + channels.size) % channels.size
        // played before it becomes the current channel, as playChannel does
        LivePlayHelper.get().channelPlay(channels[currentIndex], false)
        Config.getInstance().currentPlayChannel = channels[currentIndex]
    }

    fun changeChannelByNumber(number: Int) = launch {
        // This local list hides the channels field; when several channels share the number, the
        // first one returned plays.
        val channels = mChannelRepository.getChannelsByNumber(number)
        if (channels.isNotEmpty()) {
            playChannel(channels[0],false)
        } else {
            showToast(MyApplication.context.getString(R.string.channel_not_exit))
        }
    }

    fun changeCurrentConfig(currentChannel: ChannelBean) {
        // Set before the launched block, so code reading Config right after this call already sees
        // the new channel while tag and list are still being updated.
        Config.getInstance().currentPlayChannel = currentChannel
        launch {
            val tagList = JSON.parseArray(currentChannel.tags)
            // With no tags (none stored parses to null), currentTag, channels and currentIndex keep
            // their previous values.
            if (tagList.isNullOrEmpty()) return@launch
            val tagListOrigin = mChannelRepository.getTagList()
            val jsonObject = tagList[0] as JSONObject
            val currentTagId = jsonObject.getLong("id")
            for (tag in tagListOrigin) {
                if (currentTagId != null && currentTagId == tag.id) {
                    Config.getInstance().currentTag = tag
                    break
                }
            }
            // The list is rebuilt from the first tag of the channel, so stepping with playNext
            // afterwards moves inside that tag.
            val tagChannels = mChannelRepository.getChannelList(currentTagId)
            channels.clear()
            channels.addAll(tagChannels)
            for (i in tagChannels.indices) {
                if (tagChannels[i].id == currentChannel.id) {
                    currentIndex = i
                    break
                }
            }
        }
    }

    fun searchKeywords(keywords: ArrayList<String>) = launch {
        val channelRes = ArrayList<ChannelBean>()
        // Matches from all keywords are pooled in keyword order, and only the first match's
        // channel number is used. Nothing happens when that number is null.
        for (k in keywords) {
            val re = mChannelRepository.getChannelListByKeyword(k)
            channelRes.addAll(re)
        }
        if (channelRes.isNotEmpty()) {
            // Playback goes through the number lookup, so another channel with the same number may
            // play instead of this match.
            channelRes[0].channelNumber?.let { changeChannelByNumber(it) }
        }
    }

    /**
     * Steps one entry toward the front of the list stored under tag -3. Example: the current
     * channel at index 2 plays index 1; at index 0, or absent from the list, the toast shows.
     */
    fun watchHistoryAfter() = launch {
        val channels = mChannelRepository.getChannelList(-3)
        if (channels.isNotEmpty()) {
            var effectiveIndex = -1
            for (i in channels.indices) {
                if (Config.getInstance().currentPlayChannel?.id == channels[i].id) {
                    effectiveIndex = i
                    break
                }
            }
            if (effectiveIndex != -1) effectiveIndex--
            if (effectiveIndex < 0) {
                showToast(MyApplication.context.getString(R.string.no_more_channel))
            } else {
                playChannel(channels[effectiveIndex],true)
            }
        }
    }

    /**
     * Steps one entry toward the end of the same list. With 4 entries, index 3 moves to 4 == size
     * and shows the toast; a channel absent from the list stays -1 and shows it too.
     */
    fun watchHistoryPrevious() = launch {
        val channels = mChannelRepository.getChannelList(-3)
        if (channels.isNotEmpty()) {
            var effectiveIndex = -1
            for (i in channels.indices) {
                if (Config.getInstance().currentPlayChannel?.id == channels[i].id) {
                    effectiveIndex = i
                    break
                }
            }
            if (effectiveIndex != -1) effectiveIndex++
            if (effectiveIndex == channels.size || effectiveIndex == -1) {
                showToast(MyApplication.context.getString(R.string.no_more_channel))
            } else {
                playChannel(channels[effectiveIndex],true)
            }
        }
    }

    /**
     * Restores the saved tag and channel when the saved tag is still listed, has channels, and a
     * saved channel exists. Otherwise it falls back to the first tag that has any channels.
     */
    fun initData() = launch {
        // 获取默认配置
        val defTag = Config.getInstance().currentTag
        val tags = mChannelRepository.getTagList()
        if (tags.isEmpty()) return@launch
        // 判断默认首页标签类型是否正确
        var useDefault = true
        if (defTag != null) {
            // 查找默认类型Tag是否成立
            var tagIndex = -1
            for ((index, tag) in tags.withIndex()) {
                if (tag.id == defTag.id) {
                    tagIndex = index
                    break
                }
            }
            if (tagIndex != -1) {
                val origDefChannel = Config.getInstance().currentPlayChannel
                // 获取默认频道
                val defChannels = mChannelRepository.getChannelList(defTag.id)
                if (defChannels.isNotEmpty() && origDefChannel != null) {
                    useDefault = false
                    var defChannelIndex = -1
                    for ((channelIndex, channel) in defChannels.withIndex()) {
                        if (channel.id == origDefChannel.id) {
                            defChannelIndex = channelIndex
                            break
                        }
                    }
                    // A saved channel missing from the tag is replaced by the tag's first channel,
                    // and currentIndex keeps its value.
                    if (defChannelIndex == -1) {
                        // 查找不到频道配置为空，默认上次播放频道为所有频道第一个
                        Config.getInstance().currentPlayChannel = defChannels[0]
                    } else {
                        // 默认播放的频道在所有频道中的索引
                        currentIndex = defChannelIndex
                    }
                    // 当前频道列表
                    channels.addAll(defChannels)
                }
            }
        }
        if (useDefault) {
            // 启动播放 Tag默认第一个频道类型.
            for (tag in tags) {
                val defChannels = mChannelRepository.getChannelList(tag.id)
                if (defChannels.isNotEmpty()) {
                    Config.getInstance().currentTag = tag
                    // 启动播放 频道默认播放频道为当前频道列表第一个
                    Config.getInstance().currentPlayChannel = defChannels[0]
                    // 当前频道列表
                    channels.addAll(defChannels)
                    break
                }
            }
        }
        // Plays without writing Config again, because both branches above have already set
        // currentPlayChannel where they could.
        LivePlayHelper.get().channelPlay(Config.getInstance().currentPlayChannel!!, false)
    }
}
