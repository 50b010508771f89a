/*
 * Gives ObjectBox the InfoBean entity model: entity id 12, one Long id property and one String
 * info property, plus the cursor factory and id getter. Fields are initialised top to bottom, so
 * __INSTANCE must stay above the Property fields that take it as owner. The accessor methods only
 * return these constants.
 */
package com.google.chuangke.entity;

import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class InfoBean_ implements EntityInfo<InfoBean> {

    public static final Class<InfoBean> __ENTITY_CLASS = InfoBean.class;

    public static final String __DB_NAME = "InfoBean";

    public static final String __ENTITY_NAME = "InfoBean";

    public static final int __ENTITY_ID = 12;

    public static final io.objectbox.internal.CursorFactory<InfoBean> __CURSOR_FACTORY = new InfoBeanCursor.InfoBeanCursorFactory();

    static final InfoBeanIdGetter __ID_GETTER = new InfoBeanIdGetter();

    public static final InfoBean_ __INSTANCE = new InfoBean_();

    public static final Property<InfoBean> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    /**
     * Property id 2 becomes InfoBeanCursor.infoColumn, so changing it changes the column that put
     * writes the info text to.
     */
    public static final Property<InfoBean> info = new Property<>(__INSTANCE, 1, 2, String.class, "info");

    @SuppressWarnings("unchecked")
    public static final Property<InfoBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            info
    };

    /**
     * This is the same object as id, which was built with the id flag set to true.
     */
    public static final Property<InfoBean> __ID_PROPERTY = id;

    @Override
    public Class<InfoBean> getEntityClass() {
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
    public Property<InfoBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<InfoBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.internal.CursorFactory<InfoBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<InfoBean> getIdGetter() {
        return __ID_GETTER;
    }

    public static final class InfoBeanIdGetter implements IdGetter<InfoBean> {
        @Override
        public final long getId(InfoBean object) {
            InfoBean entity = (InfoBean) object;
            Long id = entity.getId();
            // Returns 0 for an unsaved object whose id is still null, so the store assigns a fresh
            // id on put.
            return id != null ? id.longValue() : 0;
        }
    }
}
