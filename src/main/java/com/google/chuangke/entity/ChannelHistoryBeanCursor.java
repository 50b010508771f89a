/*
 * An ObjectBox cursor that stores ChannelHistoryBean rows. The store gets cursors through Factory,
 * one per transaction. put reads the id, unid and createTime from the bean and writes them in one
 * native collect call. It then sets the id that the store assigned back on the bean.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Writes ChannelHistoryBean (viewing-history) objects in one call. The id is assigned by the store.
 */
public final class ChannelHistoryBeanCursor extends Cursor<ChannelHistoryBean> {
    @Internal
    static final class Factory implements CursorFactory<ChannelHistoryBean> {
        @Override
        public Cursor<ChannelHistoryBean> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ChannelHistoryBeanCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * The id getter maps a null id to 0, which means the row is not yet stored.
     */
    private static final ChannelHistoryBean_.ChannelHistoryBeanIdGetter ID_GETTER = ChannelHistoryBean_.__ID_GETTER;

    /**
     * These resolve to property ids 2 and 3, as declared in ChannelHistoryBean_, and are read once
     * at class load.
     */
    private final static int __ID_unid = ChannelHistoryBean_.unid.id;
    private final static int __ID_createTime = ChannelHistoryBean_.createTime.id;

    public ChannelHistoryBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ChannelHistoryBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ChannelHistoryBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(ChannelHistoryBean entity) {
        Long id = entity.getId();
        Long unid = entity.getUnid();
        // A property id of 0 makes collect skip the slot, so a null unid is left unstored rather
        // than written as 0.
        int __id2 = unid != null ? __ID_unid : 0;
        Integer createTime = entity.getCreateTime();
        int __id3 = createTime != null ? __ID_createTime : 0;

        // An id of 0 asks the store for a new id, and a non-zero id overwrites that row.
        // FIRST|COMPLETE marks this single call as the whole put.
        long __assignedId = collect004000(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, __id2 != 0 ? unid : 0, __id3, __id3 != 0 ? createTime : 0,
                0, 0, 0, 0);

        // A later put of the same object then updates the row instead of inserting a second one.
        entity.setId(__assignedId);

        return __assignedId;
    }

}
