/*
 * Serializable ObjectBox entity for one item of a vod, linked by vodId and carrying wid, uid,
 * name, captions, sourceType and a Long position and duration.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import java.io.Serializable

@Entity
class VodItemBean : Serializable {
    @Id
    var id: Long? = null
    var vodId: Long? = null
    var wid: String? = null
    var uid: String? = null
    var name: String? = null
    var captions: String? = null

    //下面是服务器数据
    var sourceType: Int? = null
    var position: Long? = null
    var duration: Long? = null
}
