/*
 * Defines the TagBean entity for ObjectBox with entity id 5 and four properties: an id, a String
 * name and two Integer fields. TagBeanCursor reads its column numbers from the ids of these
 * Property objects, and TagBeanIdGetter reads the id straight off the object. Static fields run in
 * declaration order, so __INSTANCE precedes the properties that reference it.
 */
package com.google.chuangke.entity;

import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class TagBean_ implements EntityInfo<TagBean> {

    public static final Class<TagBean> __ENTITY_CLASS = TagBean.class;

    public static final String __DB_NAME = "TagBean";

    public static final String __ENTITY_NAME = "TagBean";

    public static final int __ENTITY_ID = 5;

    public static final io.objectbox.internal.CursorFactory<TagBean> __CURSOR_FACTORY = new TagBeanCursor.TagBeanCursorFactory();

    static final TagBeanIdGetter __ID_GETTER = new TagBeanIdGetter();

    public static final TagBean_ __INSTANCE = new TagBean_();

    /**
     * Declared with long.class, while the other entities in this package use Long.class. The
     * cursor and id getter pass entity.getId() on without a null check.
     */
    public static final Property<TagBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<TagBean> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public static final Property<TagBean> intOrder = new Property<>(__INSTANCE, 2, 3, Integer.class, "intOrder");

    public static final Property<TagBean> passwordAccess = new Property<>(__INSTANCE, 3, 4, Integer.class, "passwordAccess");

    /**
     * Each property's ordinal, the second constructor argument, equals its index in this array: 0
     * for id through 3 for passwordAccess.
     */
    @SuppressWarnings("unchecked")
    public static final Property<TagBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            intOrder,
            passwordAccess
    };

    public static final Property<TagBean> __ID_PROPERTY = id;

    @Override
    public Class<TagBean> getEntityClass() {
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
    public Property<TagBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<TagBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.internal.CursorFactory<TagBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<TagBean> getIdGetter() {
        return __ID_GETTER;
    }

    public static final class TagBeanIdGetter implements IdGetter<TagBean> {
        @Override
        public final long getId(TagBean object) {
            TagBean entity = (TagBean) object;
            return entity.getId();
        }
    }
}
