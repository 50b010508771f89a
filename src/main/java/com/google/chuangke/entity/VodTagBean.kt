/*
 * Serializable ObjectBox entity built through its constructor with a required Long id, name and
 * intOrder.
 */
package com.google.chuangke.entity

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

import java.io.Serializable

@Entity
class VodTagBean(@field:Id var id: Long, var name: String? = null, var intOrder: Int? = null) :
    Serializable
