/*
 * Describes the DBMedia entity to ObjectBox: each static Property ties one DBMedia field to its
 * stored name, Java type and model id. All of them are gathered in __ALL_PROPERTIES for queries
 * and the store. Every Property and every interface getter points back to the single __INSTANCE.
 * The object id is read through DBMediaIdGetter, which takes it from getObjectId.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBMedia". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBMedia_ implements EntityInfo<DBMedia> {

    /**
     * Must stay above the properties. Static fields initialise in source order, so moving this
     * lower would pass each Property a null entity.
     */
    public static final DBMedia_ __INSTANCE = new DBMedia_();

    /**
     * The first number is the property's index in __ALL_PROPERTIES and the second is its model id,
     * and the two need not match: source sits at index 3 with id 10. The true flag marks objectId
     * as the id property.
     */
    public static final Property<DBMedia> objectId =
        new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    public static final Property<DBMedia> id =
        new Property<>(__INSTANCE, 1, 2, String.class, "id");

    public static final Property<DBMedia> libraryBookId =
        new Property<>(__INSTANCE, 2, 3, String.class, "libraryBookId");

    public static final Property<DBMedia> source =
        new Property<>(__INSTANCE, 3, 10, String.class, "source");

    /**
     * The boxed Boolean here and the boxed Long of expiresAtTimestamp let those fields hold null,
     * unlike the primitive long of objectId.
     */
    public static final Property<DBMedia> thumbnail =
        new Property<>(__INSTANCE, 4, 6, Boolean.class, "thumbnail");

    public static final Property<DBMedia> rawJson =
        new Property<>(__INSTANCE, 5, 4, String.class, "rawJson");

    public static final Property<DBMedia> updatedAt =
        new Property<>(__INSTANCE, 6, 7, String.class, "updatedAt");

    public static final Property<DBMedia> expiresAtTimestamp =
        new Property<>(__INSTANCE, 7, 9, Long.class, "expiresAtTimestamp");

    @SuppressWarnings("unchecked")
    public static final Property<DBMedia>[] __ALL_PROPERTIES = new Property[]{
        objectId, id, libraryBookId, source, thumbnail, rawJson, updatedAt, expiresAtTimestamp
    };

    /**
     * Works only while objectId stays at index 0 of __ALL_PROPERTIES.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBMedia> __ID_PROPERTY = __ALL_PROPERTIES[0];

    static final DBMediaIdGetter __ID_GETTER = new DBMediaIdGetter();

    
    public static final String __DB_NAME = "DBMedia";

    public static final int __ENTITY_ID = 26;

    public static final String __ENTITY_NAME = "DBMedia";

    public static final Class<DBMedia> __ENTITY_CLASS = DBMedia.class;

    public static final CursorFactory<DBMedia> __CURSOR_FACTORY = new DBMediaCursor.Factory();

    static final class DBMediaIdGetter implements IdGetter<DBMedia> {

        @Override
        public long getId(DBMedia entity) {
            return entity.getObjectId();
        }
    }
    
    @Override 
    public Property<DBMedia>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBMedia> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBMedia> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBMedia> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<DBMedia> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Returns the literal 26 rather than __ENTITY_ID, so the two must be kept equal by hand.
     */
    @Override
    public int getEntityId() {
        return 26;
    }

}
