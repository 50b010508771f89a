/*
 * Supplies ObjectBox with what it needs to store VodItemBean: names, the cursor factory, an ID
 * getter, and a Property for each field (four String, four Long and one Integer).
 * VodItemBeanCursor reads the ids of these properties to label the values it sends in its two-call
 * put, and queries use the same Property objects. Because static initializers run in text order,
 * id and vodId are declared late but still before the array that lists them.
 */
package com.google.chuangke.entity;

import io.objectbox.EntityInfo;
import io.objectbox.internal.CursorFactory;

/**
 * Entity metadata for VodItemBean, entity ID 10, with nine properties.
 */
public final class VodItemBean_ implements EntityInfo<VodItemBean> {

    public static final String __DB_NAME = "VodItemBean";

    public static final int __ENTITY_ID = 10;

    public static final String __ENTITY_NAME = "VodItemBean";

    public static final Class<VodItemBean> __ENTITY_CLASS = VodItemBean.class;

    public final static CursorFactory<VodItemBean> __CURSOR_FACTORY = new VodItemBeanCursor.CursorFactory();
    static final IdGetter __ID_GETTER = new IdGetter();
    // Must be created before the properties, which refer to it
    public static final VodItemBean_ __INSTANCE = new VodItemBean_();

    /**
     * The second number, 3, is the property ID the cursor sends with a name value; the first, 2,
     * is name's index in __ALL_PROPERTIES.
     */
    public static final io.objectbox.Property<VodItemBean> name = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "name");

    public static final io.objectbox.Property<VodItemBean> uid = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "uid");

    public static final io.objectbox.Property<VodItemBean> duration = new io.objectbox.Property<>(__INSTANCE, 4, 5, Long.class, "duration");

    /**
     * Integer.class makes sourceType nullable; when it is null, the cursor sends ID 0 for it and
     * leaves it unset.
     */
    public static final io.objectbox.Property<VodItemBean> sourceType = new io.objectbox.Property<>(__INSTANCE, 5, 6, Integer.class, "sourceType");

    public static final io.objectbox.Property<VodItemBean> captions = new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "captions");

    public static final io.objectbox.Property<VodItemBean> wid = new io.objectbox.Property<>(__INSTANCE, 7, 8, String.class, "wid");

    public static final io.objectbox.Property<VodItemBean> position = new io.objectbox.Property<>(__INSTANCE, 8, 9, Long.class, "position");
    /**
     * The two extra arguments mark this as the ID property and give its database name.
     */
    public static final io.objectbox.Property<VodItemBean> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");
    public static final io.objectbox.Property<VodItemBean> vodId = new io.objectbox.Property<>(__INSTANCE, 1, 2, Long.class, "vodId");
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<VodItemBean>[] __ALL_PROPERTIES = new io.objectbox.Property[]{id, vodId, name, uid, duration, sourceType, captions, wid, position};
    public static final io.objectbox.Property<VodItemBean> __ID_PROPERTY = id;

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<VodItemBean> getEntityClass() {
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
    public io.objectbox.internal.IdGetter<VodItemBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.Property<VodItemBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<VodItemBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.Property<VodItemBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public static final class IdGetter implements io.objectbox.internal.IdGetter<VodItemBean> {
        @Override
        public long getId(VodItemBean object) {
            Long id = object.getId();
            // The Long unboxes to the long return, and a null ID on a bean never stored is sent as
            // 0.
            return id != null ? id : 0;
        }
    }

}
