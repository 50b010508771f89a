/*
 * ObjectBox entity storing a vodId, its itemType and a Long createTime, the same fields as
 * VodFavoriteBean.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class VodHistoryBean {
    @Id
    var id: Long? = null
    val vodId: Long? = null //电影或剧集id
    val itemType: Int = 0 //电影或剧集类型
    val createTime: Long? = null
}
