/*
 * Holds the ObjectBox metadata for VodHistoryItemBean: entity ID 9, three nullable Long properties
 * (id, position and duration), the factory that creates VodHistoryItemBeanCursor, and the getter
 * that reads the ID. When its class loads, the cursor copies each property's id field into its own
 * constants, so the cursor and this class agree on property IDs.
 */
package com.google.chuangke.entity;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;

public final class VodHistoryItemBean_ implements EntityInfo<VodHistoryItemBean> {

    public static final String __DB_NAME = "VodHistoryItemBean";

    public static final int __ENTITY_ID = 9;

    public static final String __ENTITY_NAME = "VodHistoryItemBean";

    public static final Class<VodHistoryItemBean> __ENTITY_CLASS = VodHistoryItemBean.class;

    /**
     * Points at VodHistoryItemBeanCursor.CursorFactory, whose createCursor wraps each native
     * cursor handle in a new VodHistoryItemBeanCursor.
     */
    public final static CursorFactory<VodHistoryItemBean> __CURSOR_FACTORY = new VodHistoryItemBeanCursor.CursorFactory();
    static final IdGetter __ID_GETTER = new IdGetter();
    // Must be created before the properties, which refer to it
    public static final VodHistoryItemBean_ __INSTANCE = new VodHistoryItemBean_();

    /**
     * Ordinal 1 and property ID 2; the ordinal is this property's index in __ALL_PROPERTIES below.
     */
    public static final io.objectbox.Property<VodHistoryItemBean> position = new io.objectbox.Property<>(__INSTANCE, 1, 2, Long.class, "position");

    public static final io.objectbox.Property<VodHistoryItemBean> duration = new io.objectbox.Property<>(__INSTANCE, 2, 3, Long.class, "duration");
    /** @see VodHistoryItemBean#getId() */
    public static final io.objectbox.Property<VodHistoryItemBean> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<VodHistoryItemBean>[] __ALL_PROPERTIES = new io.objectbox.Property[]{id, position, duration};
    public static final io.objectbox.Property<VodHistoryItemBean> __ID_PROPERTY = id;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<VodHistoryItemBean> getEntityClass() {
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
    public io.objectbox.internal.IdGetter<VodHistoryItemBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.Property<VodHistoryItemBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<VodHistoryItemBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.Property<VodHistoryItemBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public static final class IdGetter implements io.objectbox.internal.IdGetter<VodHistoryItemBean> {

        @Override
        public long getId(VodHistoryItemBean object) {
            Long id = object.getId();
            // Returns 0 for a bean whose ID is still null, matching the 0 that the cursor's put
            // sends in that case.
            return id != null ? id.longValue() : 0;
        }
    }

}
