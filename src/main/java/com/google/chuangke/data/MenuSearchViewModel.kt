/*
 * Publishes a fixed list of letter and digit characters at construction. Each call to
 * getChannelListByKeyword replaces searchResults with a copy of the repository's result.
 */
package com.google.chuangke.data

import androidx.lifecycle.MutableLiveData
import com.google.chuangke.base.BaseViewModel
import com.google.chuangke.entity.ChannelBean

class MenuSearchViewModel(private val mMenuSearchRepository: MenuSearchRepository) : BaseViewModel() {
    val searchResults = MutableLiveData<List<ChannelBean>>()
    val letters = MutableLiveData<List<Char>>()

    init {
        val list = ArrayList<Char>()
        for (char in 'A'..'Z') { list.add(char) }
        // Digits run from 1 to 9 only, so the list holds 26 + 9 = 35 characters.
        for (char in '1'..'9') { list.add(char) }

        letters.value = list
    }

    fun getChannelListByKeyword(keyword: String) {
        launch {
            val results = mMenuSearchRepository.getChannelListByKeyword(keyword)
            searchResults.value = results.toList()
        }
    }
}
