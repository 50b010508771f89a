/*
 * Static ObjectBox metadata for the viewing-history entity. It gives the entity name and id 3 and
 * three properties with ordinals 0–2 and ids 1–3. It also names the id property, the id getter and
 * the cursor factory the store uses. The cursor reads unid.id and createTime.id from here to tag
 * the values it writes, so these ids must stay in step with the stored model.
 */
package com.google.chuangke.entity;

import com.google.chuangke.entity.ChannelHistoryBeanCursor.Factory;

import io.objectbox.EntityInfo;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties of the viewing-history entity. Entity and property ids match the model in app.db.DbHolder.
 */
public final class ChannelHistoryBean_ implements EntityInfo<ChannelHistoryBean> {

    // Leading underscores for static constants to avoid naming conflicts with property names

    public static final String __ENTITY_NAME = "ChannelHistoryBean";

    /**
     * This id must match the entity in the stored model; another number would point the box at a
     * different entity or none.
     */
    public static final int __ENTITY_ID = 3;

    public static final Class<ChannelHistoryBean> __ENTITY_CLASS = ChannelHistoryBean.class;

    public static final String __DB_NAME = "ChannelHistoryBean";

    /**
     * The store calls this factory to make a ChannelHistoryBeanCursor for each transaction.
     */
    public static final CursorFactory<ChannelHistoryBean> __CURSOR_FACTORY = new Factory();

    @Internal
    static final ChannelHistoryBeanIdGetter __ID_GETTER = new ChannelHistoryBeanIdGetter();

    /**
     * Java runs static initialisers in textual order, so __INSTANCE must come before the
     * properties that take it as their owner. Moved below them, those properties would hold null.
     */
    public final static ChannelHistoryBean_ __INSTANCE = new ChannelHistoryBean_();

    /**
     * The arguments are ordinal 0, property id 1 and type Long. true marks this as the id
     * property, and "id" is the database name.
     */
    public final static io.objectbox.Property<ChannelHistoryBean> id =
        new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.class, "id", true, "id");

    public final static io.objectbox.Property<ChannelHistoryBean> unid =
        new io.objectbox.Property<>(__INSTANCE, 1, 2, Long.class, "unid");

    public final static io.objectbox.Property<ChannelHistoryBean> createTime =
        new io.objectbox.Property<>(__INSTANCE, 2, 3, Integer.class, "createTime");

    /**
     * The array order follows the ordinals 0, 1, 2.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<ChannelHistoryBean>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id, unid, createTime
    };

    public final static io.objectbox.Property<ChannelHistoryBean> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<ChannelHistoryBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<ChannelHistoryBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<ChannelHistoryBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ChannelHistoryBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ChannelHistoryBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class ChannelHistoryBeanIdGetter implements IdGetter<ChannelHistoryBean> {
        @Override
        public long getId(ChannelHistoryBean object) {
            // A null id becomes 0, the value the store reads as "not yet stored".
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }

}
