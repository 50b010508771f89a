/*
 * Stores ChannelCollectionBean objects through an ObjectBox cursor. Factory makes one cursor per
 * transaction and the two property ids come from ChannelCollectionBean_. After the put, the id the
 * store returns is written back into the object.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Writes ChannelCollectionBean (favourite) objects in one call. The id is assigned by the store.
 */
public final class ChannelCollectionBeanCursor extends Cursor<ChannelCollectionBean> {
    @Internal
    static final class Factory implements CursorFactory<ChannelCollectionBean> {
        @Override
        public Cursor<ChannelCollectionBean> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ChannelCollectionBeanCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final ChannelCollectionBean_.ChannelCollectionBeanIdGetter ID_GETTER = ChannelCollectionBean_.__ID_GETTER;

    /**
     * Property ids 2 and 3, read once when the class loads.
     */
    private final static int __ID_unid = ChannelCollectionBean_.unid.id;
    private final static int __ID_createTime = ChannelCollectionBean_.createTime.id;

    public ChannelCollectionBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ChannelCollectionBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ChannelCollectionBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(ChannelCollectionBean entity) {
        Long id = entity.getId();
        Long unid = entity.getUnid();
        // A null unid or createTime gets property id 0, so that value is left out; an object with
        // unid 5 and createTime null stores only unid.
        int __id2 = unid != null ? __ID_unid : 0;
        Integer createTime = entity.getCreateTime();
        int __id3 = createTime != null ? __ID_createTime : 0;

        // Both flags together open and finish the put in this one call; the last two pairs are
        // unused slots with id 0.
        long __assignedId = collect004000(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, __id2 != 0 ? unid : 0, __id3, __id3 != 0 ? createTime : 0,
                0, 0, 0, 0);

        // Keeping the assigned id on the object makes putting it again update the same favourite.
        entity.setId(__assignedId);

        return __assignedId;
    }

}
