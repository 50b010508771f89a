/*
 * Describes the ChannelBean entity to ObjectBox: its names, class, cursor factory, id getter and
 * ten properties. Queries build conditions from the Property constants. ChannelBeanCursor reads
 * each constant's id to label the values it stores, and the overrides only return these static
 * constants.
 */
package com.google.chuangke.entity;

import com.google.chuangke.entity.ChannelBeanCursor.Factory;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties of the channel entity. {@code collection} is not part of the model and is not stored. Entity and property ids match the model in app.db.DbHolder.
 */
public final class ChannelBean_ implements EntityInfo<ChannelBean> {

    // Leading underscores for static constants to avoid naming conflicts with property names

    public static final String __ENTITY_NAME = "ChannelBean";

    /**
     * Entity id 1; ChannelCollectionBean_ uses 2, so the two entity ids stay distinct.
     */
    public static final int __ENTITY_ID = 1;

    public static final Class<ChannelBean> __ENTITY_CLASS = ChannelBean.class;

    public static final String __DB_NAME = "ChannelBean";

    /**
     * Handed to ObjectBox through getCursorFactory; it builds the ChannelBeanCursor that writes
     * these objects.
     */
    public static final CursorFactory<ChannelBean> __CURSOR_FACTORY = new Factory();

    @Internal
    static final ChannelBeanIdGetter __ID_GETTER = new ChannelBeanIdGetter();

    /**
     * Must be created before the Property fields below, which take it as their owner. Static
     * fields initialise in written order, so moving it after them would pass null.
     */
    public final static ChannelBean_ __INSTANCE = new ChannelBean_();

    /**
     * Arguments are the owner, the position in __ALL_PROPERTIES, the property id, the Java type
     * and the field name; true marks the id property, stored under the name id.
     */
    public final static io.objectbox.Property<ChannelBean> id =
        new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    /**
     * Each property's id is one above its position, from channelId (position 1, id 2) to wid
     * (position 9, id 10).
     */
    public final static io.objectbox.Property<ChannelBean> channelId =
        new io.objectbox.Property<>(__INSTANCE, 1, 2, Long.class, "channelId");

    public final static io.objectbox.Property<ChannelBean> name =
        new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "name");

    public final static io.objectbox.Property<ChannelBean> channelNumber =
        new io.objectbox.Property<>(__INSTANCE, 3, 4, Integer.class, "channelNumber");

    public final static io.objectbox.Property<ChannelBean> tags =
        new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "tags");

    public final static io.objectbox.Property<ChannelBean> intOrder =
        new io.objectbox.Property<>(__INSTANCE, 5, 6, Integer.class, "intOrder");

    public final static io.objectbox.Property<ChannelBean> playback =
        new io.objectbox.Property<>(__INSTANCE, 6, 7, Integer.class, "playback");

    public final static io.objectbox.Property<ChannelBean> countryCode =
        new io.objectbox.Property<>(__INSTANCE, 7, 8, String.class, "countryCode");

    public final static io.objectbox.Property<ChannelBean> uid =
        new io.objectbox.Property<>(__INSTANCE, 8, 9, String.class, "uid");

    public final static io.objectbox.Property<ChannelBean> wid =
        new io.objectbox.Property<>(__INSTANCE, 9, 10, String.class, "wid");

    /**
     * Listed in position order 0 to 9, so each array index equals the first number given to that
     * Property.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<ChannelBean>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id, channelId, name, channelNumber, tags, intOrder, playback, countryCode, uid, wid
    };

    public final static io.objectbox.Property<ChannelBean> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<ChannelBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<ChannelBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<ChannelBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ChannelBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ChannelBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class ChannelBeanIdGetter implements IdGetter<ChannelBean> {
        @Override
        public long getId(ChannelBean object) {
            // A null id, as on an object that was never put, comes back as 0.
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }

}
