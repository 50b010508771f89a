/*
 * Stores TagBean objects through an ObjectBox cursor. put reads name, intOrder and passwordAccess
 * from the object and marks each absent value with column 0. It writes them with the id in one
 * call that both opens and completes the row. The id is passed on without a null check, unlike the
 * other cursors here, and the id the store returns is written back onto the object.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class TagBeanCursor extends Cursor<TagBean> {
    public static final int intOrderColumn = TagBean_.intOrder.id;

    public static final TagBean_.TagBeanIdGetter idGetter = TagBean_.__ID_GETTER;

    public final static int nameColumn = TagBean_.name.id;

    public final static int passwordAccessColumn = TagBean_.passwordAccess.id;


    public TagBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TagBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(TagBean object) {
        TagBean entity = (TagBean) object;
        return entity.getId();
    }

    @Override
    public final long put(TagBean object) {
        TagBean entity = (TagBean) object;

        String name = entity.getName();
        int namePropertyId = name != null ? nameColumn : 0;

        Integer intOrder = entity.getIntOrder();
        // Both Integer fields are sent in numeric slots of the same call. A null passes property
        // id 0 and value 0, while intOrder 7, for example, passes column 3 and value 7.
        int intOrderPropertyId = intOrder != null ? intOrderColumn : 0;

        Integer passwordAccess = entity.getPasswordAccess();
        int passwordAccessPropertyId = passwordAccess != null ? passwordAccessColumn : 0;

        long id = entity.getId();

        long insertId = collect313311(this.cursor, id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, namePropertyId, name, 0, null, 0, null, 0, null, intOrderPropertyId,
                intOrderPropertyId != 0 ? intOrder.intValue() : 0, passwordAccessPropertyId, passwordAccessPropertyId != 0 ? passwordAccess.intValue() : 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0f, 0, 0);
        entity.setId(insertId);
        return insertId;
    }


    public static final class TagBeanCursorFactory implements io.objectbox.internal.CursorFactory<TagBean> {

        @Override
        public final Cursor<TagBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TagBeanCursor(tx, cursor, boxStore);
        }
    }
}
