package com.google.chuangke.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Transient

import java.io.Serializable

/**
 * ObjectBox entity; Serializable so Config can keep the current channel in the preferences. The id stays
 * null until ObjectBox assigns it on first put.
 */
@Entity
class ChannelBean : Serializable {
    var playback: Int? = null //是否可播放回看
    @Id
    var id: Long? = null //本地主键
    var channelId: Long? = null //频道id
    var wid: String? = null //频道资源
    var uid: String? = null
    var name: String? = null //频道名称
    @Transient
    var collection: Int? = null //是否收藏
    var countryCode: String? = null //国家
    var tags: String? = null //频道标签
    var channelNumber: Int? = null //频道号
    var intOrder: Int? = null //频道排序

    /**
     * Only id, name, channelNumber and tags are printed; the other fields are left out of the
     * string.
     */
    override fun toString(): String {
        return "ChannelBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", channelNumber=" + channelNumber +
                ", tags=" + tags +
                '}'
    }
}
