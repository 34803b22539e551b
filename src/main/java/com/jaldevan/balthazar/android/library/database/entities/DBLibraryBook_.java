/*
 * Describes the DBLibraryBook entity to the store: its name, entity id 30, its class, the cursor
 * factory, the id getter, and one Property object per stored field. The Property fields serve both
 * queries and the cursor, which reads their id values. __ALL_PROPERTIES lists them in the order of
 * each Property's position argument. The EntityInfo methods return these same static values.
 */
package com.jaldevan.balthazar.android.library.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * Properties for entity "DBLibraryBook". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBLibraryBook_ implements EntityInfo<DBLibraryBook> {

    public static final String __DB_NAME = "DBLibraryBook";

    public static final int __ENTITY_ID = 30;

    public static final String __ENTITY_NAME = "DBLibraryBook";

    public static final Class<DBLibraryBook> __ENTITY_CLASS = DBLibraryBook.class;

    public static final CursorFactory<DBLibraryBook> __CURSOR_FACTORY = new DBLibraryBookCursor.Factory();

    static final DBLibraryBookIdGetter __ID_GETTER = new DBLibraryBookIdGetter();

    /**
     * Must be declared before the Property fields. Static fields initialize in order, and each
     * Property receives __INSTANCE, which would still be null if it were declared later.
     */
    public static final DBLibraryBook_ __INSTANCE = new DBLibraryBook_();

    /**
     * The second argument is the position in __ALL_PROPERTIES and the third is the property id in
     * the model. objectId is the only property marked as the id, with the extra true flag and
     * database name.
     */
    public static final Property<DBLibraryBook> objectId = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "objectId", true, "objectId");


    public static final Property<DBLibraryBook> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

    public static final Property<DBLibraryBook> title = new Property<>(__INSTANCE, 2, 3, String.class, "title");

    public static final Property<DBLibraryBook> icon = new Property<>(__INSTANCE, 3, 4, String.class, "icon");

    public static final Property<DBLibraryBook> colorCode = new Property<>(__INSTANCE, 4, 5, String.class, "colorCode");

    public static final Property<DBLibraryBook> description = new Property<>(__INSTANCE, 5, 6, String.class, "description");

    public static final Property<DBLibraryBook> content = new Property<>(__INSTANCE, 6, 7, String.class, "content");

    public static final Property<DBLibraryBook> subtitle = new Property<>(__INSTANCE, 7, 8, String.class, "subtitle");

    public static final Property<DBLibraryBook> shortTitle = new Property<>(__INSTANCE, 8, 9, String.class, "shortTitle");

    /**
     * Position and id diverge from here: isExtraContent is at position 9 but has id 17, and isGift
     * is at position 10 with id 18. No property here uses ids 10, 11 or 16.
     */
    public static final Property<DBLibraryBook> isExtraContent = new Property<>(__INSTANCE, 9, 17, Boolean.TYPE, "isExtraContent");

    public static final Property<DBLibraryBook> isGift = new Property<>(__INSTANCE, 10, 18, Boolean.TYPE, "isGift");

    /**
     * A list of strings stored as one property; DBLibraryBookCursor writes it with
     * collectStringList.
     */
    public static final Property<DBLibraryBook> unlockedByProducts = new Property<>(__INSTANCE, 11, 12, List.class, "unlockedByProducts");

    public static final Property<DBLibraryBook> gradeSimulatorFormId = new Property<>(__INSTANCE, 12, 13, String.class, "gradeSimulatorFormId");

    public static final Property<DBLibraryBook> gradeSimulatorConfigType = new Property<>(__INSTANCE, 13, 14, String.class, "gradeSimulatorConfigType");

    public static final Property<DBLibraryBook> gradeSimulatorButtonLabel = new Property<>(__INSTANCE, 14, 15, String.class, "gradeSimulatorButtonLabel");

    /**
     * The order must follow the position argument of each Property, from 0 to 14.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBLibraryBook>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            id,
            title,
            icon,
            colorCode,
            description,
            content,
            subtitle,
            shortTitle,
            isExtraContent,
            isGift,
            unlockedByProducts,
            gradeSimulatorFormId,
            gradeSimulatorConfigType,
            gradeSimulatorButtonLabel
    };

    public static final Property<DBLibraryBook> __ID_PROPERTY = objectId;

    @Override
    public String getEntityName() {
        return "DBLibraryBook";
    }

    @Override
    public int getEntityId() {
        // Returns the literal 30, the same value as __ENTITY_ID.
        return 30;
    }

    @Override
    public Class<DBLibraryBook> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "DBLibraryBook";
    }

    @Override
    public Property<DBLibraryBook>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBLibraryBook> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBLibraryBook> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBLibraryBook> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the id from getObjectId. DBLibraryBookCursor.getId goes through this getter, so it
     * sees the id that put writes back.
     */
    static final class DBLibraryBookIdGetter implements IdGetter<DBLibraryBook> {
        @Override
        public long getId(DBLibraryBook object) {
            return object.getObjectId();
        }
    }

}
