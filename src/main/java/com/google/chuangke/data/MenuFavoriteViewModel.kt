/*
 * Loads visible channels and the favorite count once at construction, then toggles favorites
 * through MenuFavoriteRepository. The count is adjusted from the caller's favorite flag, not
 * re-read from storage after a toggle.
 */
package com.google.chuangke.data

import androidx.lifecycle.MutableLiveData
import com.google.chuangke.base.BaseViewModel
import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.ChannelCollectionBean

class MenuFavoriteViewModel(private val mMenuFavoriteRepository: MenuFavoriteRepository) : BaseViewModel() {
    val channels: MutableLiveData<List<ChannelBean>> = MutableLiveData()
    val collectionCount: MutableLiveData<Int> = MutableLiveData()

    init {
        getAllChannel()
    }

    private fun getAllChannel() {
        launch {
            channels.value = mMenuFavoriteRepository.getAllChannel()
            collectionCount.value = mMenuFavoriteRepository.getAllChannelCollection().size
        }
    }

    fun saveChannelCollection(localChannelId: Long, favorite: Boolean) {
        launch {
            // While the first load has not set a count, this is null and nothing is posted.
            // Otherwise, a count of 3 with favorite true posts 4.
            collectionCount.value?.run {
                collectionCount.postValue(if (favorite) this + 1 else (this - 1))
            }

            val bean = ChannelCollectionBean().also {
                it.unid = localChannelId
                // Whole seconds since the epoch, truncated by integer division.
                it.createTime = (System.currentTimeMillis() / 1000).toInt()
            }

            mMenuFavoriteRepository.saveChannelCollection(bean)
        }
    }
}
