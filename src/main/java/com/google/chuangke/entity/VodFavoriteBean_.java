/*
 * Registers the VodFavoriteBean entity with ObjectBox under entity id 7, with a Long id, Long
 * vodId, Long createTime and a primitive int itemType. VodFavoriteBeanCursor takes its column
 * numbers from these properties' ids and its id getter from __ID_GETTER. The interface methods
 * return the same shared constants every time. The static fields must stay in this order:
 * __INSTANCE has to exist before the Property fields pass it as owner, and the array has to follow
 * the properties.
 */
package com.google.chuangke.entity;

import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class VodFavoriteBean_ implements EntityInfo<VodFavoriteBean> {

    public static final Class<VodFavoriteBean> __ENTITY_CLASS = VodFavoriteBean.class;

    public static final String __DB_NAME = "VodFavoriteBean";

    public static final String __ENTITY_NAME = "VodFavoriteBean";

    public static final int __ENTITY_ID = 7;

    public static final io.objectbox.internal.CursorFactory<VodFavoriteBean> __CURSOR_FACTORY = new VodFavoriteBeanCursor.VodFavoriteBeanCursorFactory();

    static final VodFavoriteBeanIdGetter __ID_GETTER = new VodFavoriteBeanIdGetter();

    public static final VodFavoriteBean_ __INSTANCE = new VodFavoriteBean_();

    /**
     * Ordinal 0 and property id 1. The true flag and database name "id" make this the id property
     * returned by getIdProperty.
     */
    public static final Property<VodFavoriteBean> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public static final Property<VodFavoriteBean> vodId = new Property<>(__INSTANCE, 1, 2, Long.class, "vodId");

    public static final Property<VodFavoriteBean> createTime = new Property<>(__INSTANCE, 2, 3, Long.class, "createTime");

    /**
     * itemType is an int here and is widened to long when the cursor writes it.
     */
    public static final Property<VodFavoriteBean> itemType = new Property<>(__INSTANCE, 3, 4, int.class, "itemType");

    @SuppressWarnings("unchecked")
    public static final Property<VodFavoriteBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            vodId,
            createTime,
            itemType
    };

    public static final Property<VodFavoriteBean> __ID_PROPERTY = id;

    @Override
    public Class<VodFavoriteBean> getEntityClass() {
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
    public Property<VodFavoriteBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<VodFavoriteBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.internal.CursorFactory<VodFavoriteBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<VodFavoriteBean> getIdGetter() {
        return __ID_GETTER;
    }

    public static final class VodFavoriteBeanIdGetter implements IdGetter<VodFavoriteBean> {
        @Override
        public final long getId(VodFavoriteBean object) {
            VodFavoriteBean entity = (VodFavoriteBean) object;
            Long id = entity.getId();
            // Returns 0 while the id is null, marking the object as unsaved.
            return id != null ? id.longValue() : 0;
        }
    }
}
