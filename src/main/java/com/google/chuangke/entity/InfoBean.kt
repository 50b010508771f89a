/*
 * Serializable ObjectBox entity that stores one info string under a local id.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import java.io.Serializable

@Entity
class InfoBean : Serializable {
    @Id
    var id: Long? = null //本地主键
    var info: String? = null
}
