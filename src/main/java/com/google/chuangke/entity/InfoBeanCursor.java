/*
 * Writes InfoBean objects to an ObjectBox store. The factory makes one cursor per transaction and
 * native cursor handle. put sends the id and the single info string in one collect call, then
 * stores the resulting id back on the object.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class InfoBeanCursor extends Cursor<InfoBean> {
    public static final InfoBean_.InfoBeanIdGetter idGetter = InfoBean_.__ID_GETTER;

    public final static int infoColumn = InfoBean_.info.id;


    public InfoBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, InfoBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(InfoBean object) {
        InfoBean entity = (InfoBean) object;
        Long id = entity.getId();
        return id != null ? id.longValue() : 0;
    }

    @Override
    public final long put(InfoBean object) {
        InfoBean entity = (InfoBean) object;
        Long id = entity.getId();

        String info = entity.getInfo();
        // A null info passes column 0 instead of infoColumn (2), so no value is written for it.
        int infoPropertyId = info != null ? infoColumn : 0;

        long insertId = collect313311(this.cursor, id != null ? id.longValue() : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, infoPropertyId, info, 0, null, 0, null, 0,
                null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0f, 0, 0);
        // Writing back the id lets a second put of the same object update its row instead of
        // inserting a new one.
        entity.setId(insertId);
        return insertId;
    }


    public static final class InfoBeanCursorFactory implements io.objectbox.internal.CursorFactory<InfoBean> {

        @Override
        public final Cursor<InfoBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new InfoBeanCursor(tx, cursor, boxStore);
        }
    }
}
