/*
 * Two settings-menu entries, each given a label and icon by MenuSettingPresenter.
 */
package com.google.chuangke.page.presenter

enum class MenuSettingType {
    LOCK_SETTING,
    CLEAR_HISTORY,
}
