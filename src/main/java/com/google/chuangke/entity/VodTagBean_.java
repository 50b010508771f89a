/*
 * Holds the ObjectBox metadata for VodTagBean, entity ID 11: a primitive long ID plus a String
 * name and an Integer intOrder. VodTagBeanCursor takes this class's ID getter and property ids
 * when it loads, and the constructor call for its base class uses the shared instance. The ID
 * getter and the instance are therefore set up before the properties that refer to them.
 */
package com.google.chuangke.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;

public final class VodTagBean_ implements EntityInfo<VodTagBean> {

    public static final String __DB_NAME = "VodTagBean";
    public static final int __ENTITY_ID = 11;
    public static final String __ENTITY_NAME = "VodTagBean";
    public static final Class<VodTagBean> __ENTITY_CLASS = VodTagBean.class;
    public final static CursorFactory<VodTagBean> __CURSOR_FACTORY = new VodTagBeanCursor.CursorFactory();
    static final IdGetter __ID_GETTER = new IdGetter();
    // Must be created before the properties, which refer to it
    public static final VodTagBean_ __INSTANCE = new VodTagBean_();
    /**
     * Long.TYPE declares id as a primitive long, which is why the getter below has no null check.
     */
    public static final Property<VodTagBean> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public static final Property<VodTagBean> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");
    public static final Property<VodTagBean> intOrder = new Property<>(__INSTANCE, 2, 3, Integer.class, "intOrder");
    @SuppressWarnings("unchecked")
    public static final Property<VodTagBean>[] __ALL_PROPERTIES = new Property[]{id, name, intOrder};
    public static final Property<VodTagBean> __ID_PROPERTY = id;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<VodTagBean> getEntityClass() {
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
    public io.objectbox.internal.IdGetter<VodTagBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<VodTagBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<VodTagBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Property<VodTagBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public static final class IdGetter implements io.objectbox.internal.IdGetter<VodTagBean> {
        @Override
        public long getId(VodTagBean object) {
            // Returns the ID as the bean holds it, with no mapping of null to 0 like the boxed-ID
            // entities need.
            return object.getId();
        }
    }

}
