/*
 * ObjectBox entity storing a unid and an Int createTime under a local id.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class ChannelCollectionBean {
    @Id
    var id: Long? = null //本地主键
    var unid: Long? = null
    var createTime: Int? = null
}
