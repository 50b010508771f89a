/*
 * Serializable ObjectBox entity built through its constructor; @field:Id puts the Id annotation on
 * the property's backing field.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import java.io.Serializable

@Entity
class TagBean(
    @field:Id var id: Long,
    var name: String? = null,
    var intOrder: Int? = null,
    var passwordAccess: Int? = null //是否需要输入密码才能查看
) : Serializable
