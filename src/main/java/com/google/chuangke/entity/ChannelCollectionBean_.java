/*
 * Describes the favourite entity to ObjectBox: its names, class, cursor factory, id getter and
 * three properties, id, unid and createTime. ChannelCollectionBeanCursor reads the property ids
 * from here to label the values it stores, and the overrides return these static constants.
 */
package com.google.chuangke.entity;

import com.google.chuangke.entity.ChannelCollectionBeanCursor.Factory;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties of the favourite entity. Entity and property ids match the model in app.db.DbHolder.
 */
public final class ChannelCollectionBean_ implements EntityInfo<ChannelCollectionBean> {

    // Leading underscores for static constants to avoid naming conflicts with property names

    public static final String __ENTITY_NAME = "ChannelCollectionBean";

    /**
     * Entity id 2, distinct from ChannelBean_'s 1.
     */
    public static final int __ENTITY_ID = 2;

    public static final Class<ChannelCollectionBean> __ENTITY_CLASS = ChannelCollectionBean.class;

    public static final String __DB_NAME = "ChannelCollectionBean";

    public static final CursorFactory<ChannelCollectionBean> __CURSOR_FACTORY = new Factory();

    @Internal
    static final ChannelCollectionBeanIdGetter __ID_GETTER = new ChannelCollectionBeanIdGetter();

    /**
     * Declared before the Property fields, which take it as their owner. Static fields initialise
     * in written order, so placing it after them would hand them null.
     */
    public final static ChannelCollectionBean_ __INSTANCE = new ChannelCollectionBean_();

    /**
     * Arguments are the owner, the position in __ALL_PROPERTIES, the property id, the Java type
     * and the field name; true marks the id property, stored as id.
     */
    public final static io.objectbox.Property<ChannelCollectionBean> id =
        new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    /**
     * unid sits at position 1 with property id 2, and createTime at position 2 with id 3; the
     * cursor's __id2 and __id3 follow these ids.
     */
    public final static io.objectbox.Property<ChannelCollectionBean> unid =
        new io.objectbox.Property<>(__INSTANCE, 1, 2, Long.class, "unid");

    public final static io.objectbox.Property<ChannelCollectionBean> createTime =
        new io.objectbox.Property<>(__INSTANCE, 2, 3, Integer.class, "createTime");

    /**
     * In position order 0 to 2, matching each Property's first number.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<ChannelCollectionBean>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id, unid, createTime
    };

    public final static io.objectbox.Property<ChannelCollectionBean> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<ChannelCollectionBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<ChannelCollectionBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<ChannelCollectionBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ChannelCollectionBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ChannelCollectionBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class ChannelCollectionBeanIdGetter implements IdGetter<ChannelCollectionBean> {
        @Override
        public long getId(ChannelCollectionBean object) {
            // A favourite that was never stored has a null id, which reads as 0.
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }

}
