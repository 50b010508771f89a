/*
 * ObjectBox entity with the same shape as ChannelCollectionBean: a unid plus an Int createTime.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class ChannelHistoryBean {
    @Id
    var id: Long? = null //本地主键
    var unid: Long? = null
    var createTime: Int? = null
}
