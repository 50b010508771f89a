/*
 * Event holding a LoadInfo step, posted on EventBus to ask for the next load step.
 */
package com.google.chuangke.page

class LoadInfoEvent(
    val loadInfo: LoadInfo
)
