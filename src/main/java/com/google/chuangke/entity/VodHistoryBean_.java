/*
 * Describes the VodHistoryBean entity to ObjectBox: its stored name, entity ID 8, the factory for
 * the cursor that writes it, how its ID is read, and the four properties that queries and cursors
 * use. Java runs static initializers in text order. So the ID getter and the shared instance exist
 * before each Property is built, and the property array is filled only after all four properties
 * exist.
 */
package com.google.chuangke.entity;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;

public final class VodHistoryBean_ implements EntityInfo<VodHistoryBean> {

    public static final String __DB_NAME = "VodHistoryBean";

    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "VodHistoryBean";

    public static final Class<VodHistoryBean> __ENTITY_CLASS = VodHistoryBean.class;

    public final static CursorFactory<VodHistoryBean> __CURSOR_FACTORY = new VodHistoryBeanCursor.VodHistoryBeanCursorFactory();

    /**
     * Returned by getIdGetter and also read through this static field by the cursor for this
     * entity.
     */
    static final IdGetter __ID_GETTER = new IdGetter();

    // Must be created before the properties, which refer to it
    public static final VodHistoryBean_ __INSTANCE = new VodHistoryBean_();

    /**
     * The first number is the ordinal, which must match the property's index in __ALL_PROPERTIES;
     * the second is the property ID in the model. Here vodId is ordinal 1 and ID 2.
     */
    public static final io.objectbox.Property<VodHistoryBean> vodId = new io.objectbox.Property<>(__INSTANCE, 1, 2, Long.class, "vodId");

    public static final io.objectbox.Property<VodHistoryBean> createTime = new io.objectbox.Property<>(__INSTANCE, 2, 3, Long.class, "createTime");

    /**
     * Typed as primitive int, unlike the boxed Long properties beside it.
     */
    public static final io.objectbox.Property<VodHistoryBean> itemType = new io.objectbox.Property<>(__INSTANCE, 3, 4, Integer.TYPE, "itemType");
    /** @see VodHistoryBean#getId() */
    public static final io.objectbox.Property<VodHistoryBean> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    /**
     * Must stay below the declaration of id, because a static field read before its initializer
     * runs is still null and would land in the array as null.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<VodHistoryBean>[] __ALL_PROPERTIES = new io.objectbox.Property[]{id, vodId, createTime, itemType};

    public static final io.objectbox.Property<VodHistoryBean> __ID_PROPERTY = id;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<VodHistoryBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public io.objectbox.internal.IdGetter<VodHistoryBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.Property<VodHistoryBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<VodHistoryBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.Property<VodHistoryBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public static final class IdGetter implements io.objectbox.internal.IdGetter<VodHistoryBean> {

        @Override
        public long getId(VodHistoryBean object) {
            Long id = object.getId();
            // A null ID maps to 0, which ObjectBox reads as an object not yet stored.
            return id != null ? id.longValue() : 0;
        }
    }

}
