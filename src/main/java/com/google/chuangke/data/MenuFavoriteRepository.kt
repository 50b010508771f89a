package com.google.chuangke.data

import com.google.chuangke.entity.ChannelBean
import com.google.chuangke.entity.ChannelCollectionBean
import com.google.chuangke.entity.ChannelCollectionBean_
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.store.BoxRepository

class MenuFavoriteRepository(private val mDBApi: BoxRepository) {

    suspend fun getAllChannel(): List<ChannelBean> = withContext(Dispatchers.IO) {
        mDBApi.getVisibleChannels()
    }

    suspend fun getAllChannelCollection(): List<ChannelCollectionBean> = withContext(Dispatchers.IO) {
        mDBApi.getChannelCollections()
    }

    // Toggles a favorite: existing entries for the channel are removed, otherwise the bean is stored
    suspend fun saveChannelCollection(collectionBean: ChannelCollectionBean) {
        withContext(Dispatchers.IO) {
            // The !! throws NullPointerException when unid is null, so callers must set it before
            // saving.
            val query = mDBApi.channelCollectionBox.query(ChannelCollectionBean_.unid.equal(collectionBean.unid!!))
            val list = query.build().use { it.find() }
            // The builder and the built query are closed right after one find; neither is reused.
            query.close()
            list.apply {
                // No stored entry for this unid means the bean is added; any matches, including
                // duplicates, are all removed instead.
                if (isEmpty()) {
                    mDBApi.channelCollectionBox.put(collectionBean)
                    return@withContext
                }
                forEach { mDBApi.channelCollectionBox.remove(it) }
            }
        }
    }
}
