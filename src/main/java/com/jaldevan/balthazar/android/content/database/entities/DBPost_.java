/*
 * Describes the DBPost entity to ObjectBox. Each static Property maps one DBPost field to its
 * stored name, type and model id, and __ALL_PROPERTIES lists them in index order. DBPostCursor
 * reads these ids and __ID_GETTER when it writes objects, and the store opens such cursors through
 * __CURSOR_FACTORY.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBPost". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBPost_ implements EntityInfo<DBPost> {

    /**
     * Declared first so that each Property below receives a non-null entity; static fields
     * initialise top to bottom.
     */
    public static final DBPost_ __INSTANCE = new DBPost_();

    public static final Property<DBPost> objectId =
        new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    public static final Property<DBPost> id =
        new Property<>(__INSTANCE, 1, 2, String.class, "id");

    public static final Property<DBPost> libraryBookId =
        new Property<>(__INSTANCE, 2, 3, String.class, "libraryBookId");

    /**
     * Model ids do not follow the index: title is index 3 with id 9, and contentType is index 4
     * with id 6. DBPostCursor passes these ids when it writes, so changing one changes which
     * stored property a value lands in.
     */
    public static final Property<DBPost> title =
        new Property<>(__INSTANCE, 3, 9, String.class, "title");

    public static final Property<DBPost> contentType =
        new Property<>(__INSTANCE, 4, 6, String.class, "contentType");

    public static final Property<DBPost> rawJson =
        new Property<>(__INSTANCE, 5, 10, String.class, "rawJson");

    public static final Property<DBPost> updatedAt =
        new Property<>(__INSTANCE, 6, 11, String.class, "updatedAt");

    @SuppressWarnings("unchecked")
    public static final Property<DBPost>[] __ALL_PROPERTIES = new Property[]{
        objectId, id, libraryBookId, title, contentType, rawJson, updatedAt
    };

    /**
     * Depends on objectId remaining first in the array above.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBPost> __ID_PROPERTY = __ALL_PROPERTIES[0];

    /**
     * Shared with DBPostCursor, which calls it from getId instead of holding its own getter.
     */
    static final DBPostIdGetter __ID_GETTER = new DBPostIdGetter();

    
    public static final String __DB_NAME = "DBPost";

    public static final int __ENTITY_ID = 23;

    public static final String __ENTITY_NAME = "DBPost";

    public static final Class<DBPost> __ENTITY_CLASS = DBPost.class;

    public static final CursorFactory<DBPost> __CURSOR_FACTORY = new DBPostCursor.Factory();

    static final class DBPostIdGetter implements IdGetter<DBPost> {

        @Override
        public long getId(DBPost entity) {
            return entity.getObjectId();
        }
    }
    
    @Override 
    public Property<DBPost>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBPost> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBPost> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBPost> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<DBPost> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * The literal 23 duplicates __ENTITY_ID and has to be updated together with it.
     */
    @Override
    public int getEntityId() {
        return 23;
    }

}
