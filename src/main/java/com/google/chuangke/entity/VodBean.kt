/*
 * Serializable ObjectBox entity for a vod entry, with a helper that turns its image key into a
 * full URL.
 */
package com.google.chuangke.entity

import com.google.chuangke.common.Config

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import java.io.Serializable

@Entity
class VodBean : Serializable {
    @Id
    var id: Long? = null
    var name: String? = null
    var image: String? = null
    var info: String? = null
    var tags: String? = null
    var intOrder: Int? = null
    var itemType: Int = 0 //电影或剧集类型

    /**
     * Appends the raw image value to Config's baseUrl without encoding, so baseUrl needs its
     * trailing slash.
     */
    fun getImageUrl(): String {
        return Config.getInstance().baseUrl + "api/images.htm?key=" + image
    }
}
