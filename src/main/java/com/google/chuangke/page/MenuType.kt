/*
 * Names menu entries; MenuFragment builds its menu from only CHANNEL, INFO and SETTING.
 */
package com.google.chuangke.page

internal enum class MenuType {
    MOVIE, CHANNEL, INFO, SETTING, TV_SERIES
}
