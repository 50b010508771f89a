/*
 * Serializable ObjectBox entity for one programme entry, holding channelId, name, description and
 * an Int beginTime and endTime pair.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import java.io.Serializable

@Entity
class EpgBean : Serializable {
    @Id
    var id: Long? = null

    // 服务器数据
    var channelId: Int? = null
    var name: String? = null
    var description: String? = null
    var beginTime: Int? = null
    var endTime: Int? = null
}
