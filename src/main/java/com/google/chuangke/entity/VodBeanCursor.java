/*
 * Writes VodBean objects to ObjectBox in two steps, because the row mixes four strings with two
 * integer fields. The first call carries name, tags, image and info, and a second call with the
 * real id carries intOrder and itemType and completes the row. The two calls must stay in that
 * order on the same cursor, since only the second call's result is used as the id set on the
 * object.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class VodBeanCursor extends Cursor<VodBean> {
    public final static int infoColumn = VodBean_.info.id;
    public final static int imageColumn = VodBean_.image.id;
    public static final VodBean_.VodBeanIdGetter idGetter = VodBean_.__ID_GETTER;
    public static final int intOrderColumn = VodBean_.intOrder.id;
    public static final int itemTypeColumn = VodBean_.itemType.id;
    public final static int nameColumn = VodBean_.name.id;
    public final static int tagsColumn = VodBean_.tags.id;


    public VodBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VodBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(VodBean object) {
        VodBean entity = (VodBean) object;
        Long id = entity.getId();
        return id != null ? id.longValue() : 0;
    }

    @Override
    public final long put(VodBean object) {
        VodBean entity = (VodBean) object;

        String name = entity.getName();
        // Each string follows the same rule: for example, a non-null tags passes tagsColumn 3,
        // while a null name passes 0.
        int namePropertyId = name != null ? nameColumn : 0;

        String tags = entity.getTags();
        int tagsPropertyId = tags != null ? tagsColumn : 0;

        String image = entity.getImage();
        int imagePropertyId = image != null ? imageColumn : 0;

        String info = entity.getInfo();
        int infoPropertyId = info != null ? infoColumn : 0;

        // The first call, with id 0 and PUT_FLAG_FIRST, only collects strings; null strings pass column 0
        // and are left out.
        collect400000(this.cursor, 0, PUT_FLAG_FIRST, namePropertyId, name, tagsPropertyId, tags, imagePropertyId, image, infoPropertyId, info);

        Long id = entity.getId();

        Integer intOrder = entity.getIntOrder();
        int intOrderPropertyId = intOrder != null ? intOrderColumn : 0;

        // itemType is a primitive, so it is always written under itemTypeColumn (7) after widening
        // to long.
        long itemType = entity.getItemType();

        // PUT_FLAG_COMPLETE ends the write of the row and returns the assigned id; a null intOrder passes
        // column 0 and value 0.
        long insertId = collect004000(this.cursor, id != null ? id.longValue() : 0, PUT_FLAG_COMPLETE, intOrderPropertyId, intOrderPropertyId != 0 ? intOrder.intValue() : 0, itemTypeColumn, itemType,
                0, 0, 0, 0);
        // Later puts of this object reuse the id and update the same row.
        entity.setId(insertId);
        return insertId;
    }

    public static final class VodBeanCursorFactory implements io.objectbox.internal.CursorFactory<VodBean> {

        @Override
        public final Cursor<VodBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VodBeanCursor(tx, cursor, boxStore);
        }
    }
}
