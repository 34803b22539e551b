/*
 * Describes the DBLibraryBox entity to the store: entity id 32, its class, a cursor factory from
 * DBLibraryBoxCursor, an id getter, and six Property objects used by queries and by the cursor.
 * The EntityInfo methods return these same static values.
 */
package com.jaldevan.balthazar.android.library.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * Properties for entity "DBLibraryBox". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBLibraryBox_ implements EntityInfo<DBLibraryBox> {

    public static final String __DB_NAME = "DBLibraryBox";

    public static final int __ENTITY_ID = 32;

    public static final String __ENTITY_NAME = "DBLibraryBox";

    public static final Class<DBLibraryBox> __ENTITY_CLASS = DBLibraryBox.class;

    public static final CursorFactory<DBLibraryBox> __CURSOR_FACTORY = new DBLibraryBoxCursor.Factory();

    static final DBLibraryBoxIdGetter __ID_GETTER = new DBLibraryBoxIdGetter();

    /**
     * Declared before the Property fields so they receive a non-null __INSTANCE during static
     * initialization.
     */
    public static final DBLibraryBox_ __INSTANCE = new DBLibraryBox_();

    /**
     * objectId is the id property, marked with the true flag. Each of the others passes its
     * position in __ALL_PROPERTIES and then its model id, here always the position plus one, so
     * title is position 2 with id 3.
     */
    public static final Property<DBLibraryBox> objectId = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "objectId", true, "objectId");

    public static final Property<DBLibraryBox> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

    public static final Property<DBLibraryBox> title = new Property<>(__INSTANCE, 2, 3, String.class, "title");

    public static final Property<DBLibraryBox> type = new Property<>(__INSTANCE, 3, 4, String.class, "type");

    /**
     * children holds a list as a single property, at position 4 with id 5.
     */
    public static final Property<DBLibraryBox> children = new Property<>(__INSTANCE, 4, 5, List.class, "children");

    public static final Property<DBLibraryBox> rawJson = new Property<>(__INSTANCE, 5, 6, String.class, "rawJson");

    @SuppressWarnings("unchecked")
    public static final Property<DBLibraryBox>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            id,
            title,
            type,
            children,
            rawJson
    };

    public static final Property<DBLibraryBox> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return "DBLibraryBox";
    }

    @Override
    public int getEntityId() {
        // Returns the literal 32, matching __ENTITY_ID.
        return 32;
    }

    @Override
    public Class<DBLibraryBox> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "DBLibraryBox";
    }

    @Override
    public Property<DBLibraryBox>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBLibraryBox> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBLibraryBox> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBLibraryBox> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    /**
     * Supplies the store with a DBLibraryBox's id from getObjectId, the same field that the
     * objectId property describes.
     */
    static final class DBLibraryBoxIdGetter implements IdGetter<DBLibraryBox> {
        @Override
        public long getId(DBLibraryBox object) {
            return object.getObjectId();
        }
    }

}
