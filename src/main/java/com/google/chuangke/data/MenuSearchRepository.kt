/*
 * Runs a keyword channel search on the IO dispatcher, so calling coroutines do not run the query
 * themselves.
 */
package com.google.chuangke.data

import com.google.chuangke.entity.ChannelBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.store.BoxRepository

class MenuSearchRepository(private val mDBApi: BoxRepository) {

    suspend fun getChannelListByKeyword(keyword: String): List<ChannelBean> = withContext(Dispatchers.IO) {
        mDBApi.searchChannels(keyword)
    }
}
