/*
 * Supplies the ObjectBox model for VodBean: entity id 6, seven properties, and the factory and id
 * getter that VodBeanCursor relies on. The cursor takes each column number from a property's id
 * here, so the ids 2 to 7 below decide where name, tags, intOrder, image, info and itemType land.
 * Static fields initialise in declaration order, which is why __INSTANCE is created before any
 * Property that names it as owner.
 */
package com.google.chuangke.entity;

import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class VodBean_ implements EntityInfo<VodBean> {

    public static final Class<VodBean> __ENTITY_CLASS = VodBean.class;

    public static final String __DB_NAME = "VodBean";

    public static final String __ENTITY_NAME = "VodBean";

    public static final int __ENTITY_ID = 6;

    public static final io.objectbox.internal.CursorFactory<VodBean> __CURSOR_FACTORY = new VodBeanCursor.VodBeanCursorFactory();

    static final VodBeanIdGetter __ID_GETTER = new VodBeanIdGetter();

    public static final VodBean_ __INSTANCE = new VodBean_();

    /**
     * The arguments after the owner are ordinal, property id, type and name. The trailing true and
     * "id" mark this as the id property.
     */
    public static final Property<VodBean> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public static final Property<VodBean> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public static final Property<VodBean> tags = new Property<>(__INSTANCE, 2, 3, String.class, "tags");

    public static final Property<VodBean> intOrder = new Property<>(__INSTANCE, 3, 4, Integer.class, "intOrder");

    public static final Property<VodBean> image = new Property<>(__INSTANCE, 4, 5, String.class, "image");

    public static final Property<VodBean> info = new Property<>(__INSTANCE, 5, 6, String.class, "info");

    /**
     * Only itemType uses a primitive type, so it has no null state and is written on every put.
     */
    public static final Property<VodBean> itemType = new Property<>(__INSTANCE, 6, 7, int.class, "itemType");

    @SuppressWarnings("unchecked")
    public static final Property<VodBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            tags,
            intOrder,
            image,
            info,
            itemType
    };

    public static final Property<VodBean> __ID_PROPERTY = id;

    @Override
    public Class<VodBean> getEntityClass() {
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
    public Property<VodBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<VodBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.internal.CursorFactory<VodBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<VodBean> getIdGetter() {
        return __ID_GETTER;
    }

    public static final class VodBeanIdGetter implements IdGetter<VodBean> {
        @Override
        public final long getId(VodBean object) {
            VodBean entity = (VodBean) object;
            Long id = entity.getId();
            // A null id yields 0, which ObjectBox treats as not yet stored.
            return id != null ? id.longValue() : 0;
        }
    }
}
