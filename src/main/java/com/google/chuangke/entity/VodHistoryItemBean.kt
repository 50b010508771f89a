/*
 * ObjectBox entity holding a Long position and duration under a local id.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class VodHistoryItemBean {
    @Id
    var id: Long? = null

    //保存每集的视频播放进度
    var position: Long? = null
    var duration: Long? = null
}
