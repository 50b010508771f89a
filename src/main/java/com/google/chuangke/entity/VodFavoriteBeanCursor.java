/*
 * Saves VodFavoriteBean objects through ObjectBox. put gathers the nullable vodId and createTime
 * and the primitive itemType, and passes them as three long pairs in one call that both opens and
 * completes the row. It then copies the returned id back to the object. The factory builds a
 * cursor for a given transaction and native handle.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class VodFavoriteBeanCursor extends Cursor<VodFavoriteBean> {
    public static final VodFavoriteBean_.VodFavoriteBeanIdGetter idGetter = VodFavoriteBean_.__ID_GETTER;
    public static final int vodIdColumn = VodFavoriteBean_.vodId.id;
    public static final int createTimeColumn = VodFavoriteBean_.createTime.id;
    public static final int itemTypeColumn = VodFavoriteBean_.itemType.id;


    public VodFavoriteBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VodFavoriteBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VodFavoriteBean object) {
        VodFavoriteBean entity = (VodFavoriteBean) object;
        Long id = entity.getId();
        return id != null ? id.longValue() : 0;
    }

    @Override
    public final long put(VodFavoriteBean object) {
        VodFavoriteBean entity = (VodFavoriteBean) object;

        // A null id is sent as 0, so the store picks a new one.
        Long id = entity.getId();

        Long vodId = entity.getVodId();
        // A null vodId is sent as column 0 with value 0, so nothing is stored for it. A value such
        // as 42 goes under vodIdColumn 2.
        int vodIdPropertyId = vodId != null ? vodIdColumn : 0;

        Long createTime = entity.getCreateTime();
        int createTimePropertyId = createTime != null ? createTimeColumn : 0;

        long itemType = entity.getItemType();

        // The fourth long pair is unused and set to 0, 0.
        long insertId = collect004000(this.cursor, id != null ? id.longValue() : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, vodIdPropertyId, vodIdPropertyId != 0 ? vodId.longValue() : 0,
                createTimePropertyId, createTimePropertyId != 0 ? createTime.longValue() : 0, itemTypeColumn, itemType, 0, 0);
        entity.setId(insertId);
        return insertId;
    }

    public static final class VodFavoriteBeanCursorFactory implements io.objectbox.internal.CursorFactory<VodFavoriteBean> {
        @Override
        public final Cursor<VodFavoriteBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VodFavoriteBeanCursor(tx, cursor, boxStore);
        }
    }
}
