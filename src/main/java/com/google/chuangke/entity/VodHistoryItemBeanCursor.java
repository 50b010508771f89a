package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Writes VodHistoryItemBean objects into the native cursor, property by property.
 */
public final class VodHistoryItemBeanCursor extends Cursor<VodHistoryItemBean> {

    public final static VodHistoryItemBean_.IdGetter idGetter = VodHistoryItemBean_.__ID_GETTER;

    public final static int __ID_position = VodHistoryItemBean_.position.id;
    public final static int __ID_duration = VodHistoryItemBean_.duration.id;

    public VodHistoryItemBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VodHistoryItemBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(VodHistoryItemBean entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(VodHistoryItemBean entity) {
        Long id = entity.getId();
        Long position = entity.getPosition();
        // Passing property ID 0 tells the native call to skip the slot, so a null Long is stored
        // as absent rather than as 0.
        int __id1 = position != null ? __ID_position : 0;
        Long duration = entity.getDuration();
        int __id2 = duration != null ? __ID_duration : 0;

        // Sends up to four long slots; both put flags make this a complete put in one call,
        // and the unused slots are zeroed with ID 0.
        long __assignedId = Cursor.collect004000(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, __id1 != 0 ? position : 0, __id2, __id2 != 0 ? duration : 0, 0, 0,
                0, 0);
        // Writes the assigned ID back so later puts of the same object update instead of inserting
        // again.
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class CursorFactory implements io.objectbox.internal.CursorFactory<VodHistoryItemBean> {
        @Override
        public Cursor<VodHistoryItemBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VodHistoryItemBeanCursor(tx, cursor, boxStore);
        }
    }
}
