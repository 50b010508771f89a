/*
 * Stores ChannelBean objects through an ObjectBox cursor. Factory makes one cursor per
 * transaction, the property ids come from ChannelBean_, and put passes each present field under
 * its id, then writes the store's id back into the object.
 */
package com.google.chuangke.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Writes ChannelBean objects: the four first strings in one call, the rest with the id in the
 * completing call. {@code collection} is not stored.
 */
public final class ChannelBeanCursor extends Cursor<ChannelBean> {
    @Internal
    static final class Factory implements CursorFactory<ChannelBean> {
        @Override
        public Cursor<ChannelBean> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ChannelBeanCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Reads the id as a long; a null id gives 0, which ObjectBox takes as an object not yet
     * stored.
     */
    private static final ChannelBean_.ChannelBeanIdGetter ID_GETTER = ChannelBean_.__ID_GETTER;

    /**
     * These are property ids, not positions: channelId is 2 and wid is 10, and the __idN locals
     * below carry the same numbers.
     */
    private final static int __ID_channelId = ChannelBean_.channelId.id;
    private final static int __ID_name = ChannelBean_.name.id;
    private final static int __ID_channelNumber = ChannelBean_.channelNumber.id;
    private final static int __ID_tags = ChannelBean_.tags.id;
    private final static int __ID_intOrder = ChannelBean_.intOrder.id;
    private final static int __ID_playback = ChannelBean_.playback.id;
    private final static int __ID_countryCode = ChannelBean_.countryCode.id;
    private final static int __ID_uid = ChannelBean_.uid.id;
    private final static int __ID_wid = ChannelBean_.wid.id;

    public ChannelBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ChannelBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ChannelBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(ChannelBean entity) {
        String name = entity.getName();
        // A null field gets property id 0, which leaves its slot unwritten. With name "News" and
        // tags null, __id3 is 3 and __id5 is 0, so only the name is stored.
        int __id3 = name != null ? __ID_name : 0;
        String tags = entity.getTags();
        int __id5 = tags != null ? __ID_tags : 0;
        String countryCode = entity.getCountryCode();
        int __id8 = countryCode != null ? __ID_countryCode : 0;
        String uid = entity.getUid();
        int __id9 = uid != null ? __ID_uid : 0;

        // PUT_FLAG_FIRST opens the put, so this call must come before the completing call below,
        // which ends it.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id3, name, __id5, tags,
                __id8, countryCode, __id9, uid);

        String wid = entity.getWid();
        int __id10 = wid != null ? __ID_wid : 0;

        Long id = entity.getId();
        Long channelId = entity.getChannelId();
        int __id2 = channelId != null ? __ID_channelId : 0;
        Integer channelNumber = entity.getChannelNumber();
        int __id4 = channelNumber != null ? __ID_channelNumber : 0;
        Integer intOrder = entity.getIntOrder();
        int __id6 = intOrder != null ? __ID_intOrder : 0;
        Integer playback = entity.getPlayback();
        int __id7 = playback != null ? __ID_playback : 0;

        // Slots this entity does not use are passed as id 0 with an empty value. A null or zero id
        // asks the store for a new one, and the id it returns is the one kept on the object, so a
        // later put replaces the same record.
        long __assignedId = collect313311(cursor, id != null ? id : 0, PUT_FLAG_COMPLETE,
                __id10, wid, 0, null,
                0, null, 0, null,
                __id2, __id2 != 0 ? channelId : 0, 0, 0,
                0, 0, __id4, __id4 != 0 ? channelNumber : 0,
                __id6, __id6 != 0 ? intOrder : 0, __id7, __id7 != 0 ? playback : 0,
                0, 0, 0, 0);

        entity.setId(__assignedId);

        return __assignedId;
    }

}
