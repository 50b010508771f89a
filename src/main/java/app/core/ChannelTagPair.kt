package app.core

import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.TagBean

/**
 * Pairs a tag with a channel; both are required.
 */
class ChannelTagPair(val tag: TagBean, val channel: ChannelBean)
