/*
 * Persists VodHistoryBean objects with an ObjectBox cursor, in the same way as the favorite
 * cursor. vodId, createTime and itemType go into long slots of one call flagged as both first and
 * complete, and the id the store returns is set on the object. Column numbers come from
 * VodHistoryBean_'s properties, and the id getter is the shared instance from VodHistoryBean_.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class VodHistoryBeanCursor extends Cursor<VodHistoryBean> {
    public static final int vodIdColumn = VodHistoryBean_.vodId.id;
    public static final VodHistoryBean_.IdGetter idGetter = VodHistoryBean_.__ID_GETTER;
    public static final int createTimeColumn = VodHistoryBean_.createTime.id;
    public static final int itemTypeColumn = VodHistoryBean_.itemType.id;

    public VodHistoryBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VodHistoryBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VodHistoryBean object) {
        VodHistoryBean vodHistoryBean = (VodHistoryBean) object;
        Long id = vodHistoryBean.getId();
        return id != null ? id.longValue() : 0;
    }

    @Override
    public final long put(VodHistoryBean object) {
        VodHistoryBean vodHistoryBean = (VodHistoryBean) object;

        // A null id becomes 0, which asks the store for a new id.
        Long id = vodHistoryBean.getId();

        Long vodId = vodHistoryBean.getVodId();
        int vodIdPropertyId = vodId != null ? vodIdColumn : 0;

        Long createTime = vodHistoryBean.getCreateTime();
        // A null createTime passes column 0 and value 0; any non-null value goes under
        // createTimeColumn.
        int createTimePropertyId = createTime != null ? createTimeColumn : 0;

        long itemType = vodHistoryBean.getItemType();

        long insertId = collect004000(this.cursor, id != null ? id.longValue() : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, vodIdPropertyId, vodIdPropertyId != 0 ? vodId.longValue() : 0,
                createTimePropertyId, createTimePropertyId != 0 ? createTime.longValue() : 0, itemTypeColumn, itemType, 0, 0);
        // Setting the id lets a later put update this history row instead of adding another.
        vodHistoryBean.setId(insertId);
        return insertId;
    }

    public static final class VodHistoryBeanCursorFactory implements io.objectbox.internal.CursorFactory<VodHistoryBean> {
        @Override
        public final Cursor<VodHistoryBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VodHistoryBeanCursor(tx, cursor, boxStore);
        }
    }
}
