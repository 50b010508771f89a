/*
 * Writes VodTagBean objects through ObjectBox with one native call per put. It sends the non-null
 * name and intOrder tagged with their property IDs from VodTagBean_, then stores the returned ID
 * back on the bean.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class VodTagBeanCursor extends Cursor<VodTagBean> {

    public final static VodTagBean_.IdGetter idGetter = VodTagBean_.__ID_GETTER;

    public final static int __ID_name = VodTagBean_.name.id;
    public final static int __ID_intOrder = VodTagBean_.intOrder.id;

    public VodTagBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VodTagBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(VodTagBean entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(VodTagBean entity) {
        String name = entity.getName();
        int __id1 = name != null ? __ID_name : 0;
        Integer intOrder = entity.getIntOrder();
        int __id2 = intOrder != null ? __ID_intOrder : 0;

        // Both flags make this the first and final call at once. Each unused string, byte-array
        // and numeric slot gets ID 0 so nothing is written for it, and a null name or intOrder
        // also gets ID 0.
        long __assignedId = Cursor.collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, __id1 != 0 ? name : null, 0, null, 0, null, 0, null,
                __id2, __id2 != 0 ? intOrder : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0);
        // Writes the assigned ID back so that a later put of the same bean updates its row instead
        // of adding one.
        entity.setId(__assignedId);
        return __assignedId;
    }

    public static final class CursorFactory implements io.objectbox.internal.CursorFactory<VodTagBean> {
        @Override
        public Cursor<VodTagBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VodTagBeanCursor(tx, cursor, boxStore);
        }
    }
}
