/*
 * Describes the EpgBean entity to ObjectBox: its entity id, names, the six persisted properties,
 * and the cursor factory and id getter the store uses to read and write rows. The static fields
 * are built in textual order, so __INSTANCE exists before each Property is constructed with it,
 * and __ALL_PROPERTIES can only be filled after the properties themselves. The interface methods
 * just hand back these shared constants, so every caller sees the same objects.
 */
package com.google.chuangke.entity;

import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * EPG
 */
public final class EpgBean_ implements EntityInfo<EpgBean> {

    public static final Class<EpgBean> __ENTITY_CLASS = EpgBean.class;

    public static final String __DB_NAME = "EpgBean";

    public static final String __ENTITY_NAME = "EpgBean";

    public static final int __ENTITY_ID = 4;

    public static final io.objectbox.internal.CursorFactory<EpgBean> __CURSOR_FACTORY = new EpgBeanCursor.EpgBeanCursorFactory();

    static final EpgBeanIdGetter __ID_GETTER = new EpgBeanIdGetter();

    public static final EpgBean_ __INSTANCE = new EpgBean_();

    /**
     * Property arguments are owner, ordinal, property id, type and name, then an id flag and
     * database name. The ordinal here (0 to 5) matches the property's position in
     * __ALL_PROPERTIES, and the property id (1 to 6) is the number a cursor passes as a column.
     */
    public static final Property<EpgBean> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public static final Property<EpgBean> channelId = new Property<>(__INSTANCE, 1, 2, Integer.class, "channelId");

    public static final Property<EpgBean> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");

    public static final Property<EpgBean> description = new Property<>(__INSTANCE, 3, 4, String.class, "description");

    public static final Property<EpgBean> beginTime = new Property<>(__INSTANCE, 4, 5, Integer.class, "beginTime");

    public static final Property<EpgBean> endTime = new Property<>(__INSTANCE, 5, 6, Integer.class, "endTime");

    @SuppressWarnings("unchecked")
    public static final Property<EpgBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            channelId,
            name,
            description,
            beginTime,
            endTime
    };

    public static final Property<EpgBean> __ID_PROPERTY = id;

    @Override
    public Class<EpgBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<EpgBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<EpgBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.internal.CursorFactory<EpgBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<EpgBean> getIdGetter() {
        return __ID_GETTER;
    }

    public static final class EpgBeanIdGetter implements IdGetter<EpgBean> {
        @Override
        public final long getId(EpgBean object) {
            EpgBean entity = (EpgBean) object;
            Long id = entity.getId();
            // A null id maps to 0, the value ObjectBox reads as an object not yet stored.
            return id != null ? id.longValue() : 0;
        }
    }
}
