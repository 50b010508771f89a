package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Writes VodItemBean objects, which take two native calls because they hold both strings and
 * numbers.
 */
public final class VodItemBeanCursor extends Cursor<VodItemBean> {

    public final static VodItemBean_.IdGetter idGetter = VodItemBean_.__ID_GETTER;

    public final static int __ID_vodId = VodItemBean_.vodId.id;
    public final static int __ID_name = VodItemBean_.name.id;
    public final static int __ID_uid = VodItemBean_.uid.id;
    public final static int __ID_duration = VodItemBean_.duration.id;
    public final static int __ID_sourceType = VodItemBean_.sourceType.id;
    public final static int __ID_captions = VodItemBean_.captions.id;
    public final static int __ID_wid = VodItemBean_.wid.id;
    public final static int __ID_position = VodItemBean_.position.id;

    public VodItemBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VodItemBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(VodItemBean entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(VodItemBean entity) {
        String name = entity.getName();
        int __id3 = name != null ? __ID_name : 0;
        String uid = entity.getUid();
        int __id4 = uid != null ? __ID_uid : 0;
        String captions = entity.getCaptions();
        int __id6 = captions != null ? __ID_captions : 0;
        String wid = entity.getWid();
        int __id7 = wid != null ? __ID_wid : 0;
        // First call sends the four string properties with ID 0 and PUT_FLAG_FIRST, meaning a
        // partial put that more calls will continue; a null string gets ID 0 and is left absent.
        Cursor.collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id3, __id3 != 0 ? name : null,
                __id4, __id4 != 0 ? uid : null,
                __id6, __id6 != 0 ? captions : null,
                __id7, __id7 != 0 ? wid : null);
        // The ID is only read for the last call, since the object is stored only when that call
        // completes.
        Long id = entity.getId();
        Long vodId = entity.getVodId();
        int __id2 = vodId != null ? __ID_vodId : 0;
        Long duration = entity.getDuration();
        int __id5 = duration != null ? __ID_duration : 0;
        Integer sourceType = entity.getSourceType();
        int __id8 = sourceType != null ? __ID_sourceType : 0;
        Long position = entity.getPosition();
        int __id9 = position != null ? __ID_position : 0;

        // Final call with PUT_FLAG_COMPLETE sends the four numeric fields and the ID and finishes the put;
        // sourceType, an Integer, is unboxed only when non-null.
        long __assignedId = Cursor.collect004000(cursor, id != null ? id : 0, PUT_FLAG_COMPLETE,
                __id2, __id2 != 0 ? vodId : 0, __id5, __id5 != 0 ? duration : 0,
                __id8, __id8 != 0 ? sourceType : 0, __id9, __id9 != 0 ? position : 0);
        // Store the assigned ID on the entity so it is updated next time instead of duplicated.
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class CursorFactory implements io.objectbox.internal.CursorFactory<VodItemBean> {
        @Override
        public Cursor<VodItemBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VodItemBeanCursor(tx, cursor, boxStore);
        }
    }
}
