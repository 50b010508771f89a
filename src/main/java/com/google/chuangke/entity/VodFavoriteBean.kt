/*
 * ObjectBox entity recording a vodId with its itemType and a Long createTime under a local id.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class VodFavoriteBean {
    @Id
    var id: Long? = null //本地主键
    val vodId: Long? = null //收藏的vodId，影片和剧集使用同一个字段
    val createTime: Long? = null
    val itemType: Int = 0
}
