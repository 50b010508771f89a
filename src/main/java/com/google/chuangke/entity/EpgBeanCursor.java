/*
 * An ObjectBox cursor that stores EpgBean rows. put splits the bean into two string properties
 * (name, description) and three integer properties (channelId, beginTime, endTime). Each null
 * value is paired with property id 0 so collect skips it, and one collect313311 call writes the
 * row. The id the store assigned is then set back on the bean.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Writes EpgBean objects in one call: name and description, then channelId, beginTime and endTime.
 */
public final class EpgBeanCursor extends Cursor<EpgBean> {
    @Internal
    static final class EpgBeanCursorFactory implements CursorFactory<EpgBean> {
        @Override
        public Cursor<EpgBean> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EpgBeanCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final EpgBean_.EpgBeanIdGetter ID_GETTER = EpgBean_.__ID_GETTER;

    /**
     * Property ids are looked up once at class load instead of on every put.
     */
    private final static int __ID_channelId = EpgBean_.channelId.id;
    private final static int __ID_name = EpgBean_.name.id;
    private final static int __ID_description = EpgBean_.description.id;
    private final static int __ID_beginTime = EpgBean_.beginTime.id;
    private final static int __ID_endTime = EpgBean_.endTime.id;

    public EpgBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EpgBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(EpgBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(EpgBean entity) {
        String name = entity.getName();
        // A null string gets slot id 0 and is left out of the row, not stored as empty.
        int __id3 = name != null ? __ID_name : 0;
        String description = entity.getDescription();
        int __id4 = description != null ? __ID_description : 0;

        Long id = entity.getId();
        Integer channelId = entity.getChannelId();
        int __id2 = channelId != null ? __ID_channelId : 0;
        Integer beginTime = entity.getBeginTime();
        int __id5 = beginTime != null ? __ID_beginTime : 0;
        Integer endTime = entity.getEndTime();
        int __id6 = endTime != null ? __ID_endTime : 0;

        // Slots the entity does not use are padded with id 0 and a 0 or null value. For example,
        // with channelId 5 and beginTime null, the pairs are (channelId's id, 5) and (0, 0), so
        // only channelId is written.
        long __assignedId = collect313311(cursor, id != null ? id : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id3, name, __id4, description,
                0, null, 0, null,
                0, 0, 0, 0,
                0, 0, __id2, __id2 != 0 ? channelId : 0,
                __id5, __id5 != 0 ? beginTime : 0, __id6, __id6 != 0 ? endTime : 0,
                0, 0, 0, 0);

        // Writing the id back lets a later put of this bean update its row.
        entity.setId(__assignedId);

        return __assignedId;
    }

}
