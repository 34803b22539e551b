/*
 * Describes the DBAdaptiveNextCategory entity to ObjectBox: its names, its entity id, three
 * properties, the id getter and the cursor factory. The Property objects serve as query handles,
 * and the cursor reads their ids to know where each value goes. Static fields initialize in
 * textual order. __INSTANCE must therefore exist before the static block passes it to each
 * Property, and __ALL_PROPERTIES must follow that block, or it would hold nulls.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBAdaptiveNextCategory". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBAdaptiveNextCategory_ implements EntityInfo<DBAdaptiveNextCategory> {

    public static final String __DB_NAME = "DBAdaptiveNextCategory";

    /**
     * Must equal the id 2 of "DBAdaptiveNextCategory" in MyObjectBox and the value getEntityId returns.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "DBAdaptiveNextCategory";

    public static final Class<DBAdaptiveNextCategory> __ENTITY_CLASS = DBAdaptiveNextCategory.class;

    public static final CursorFactory<DBAdaptiveNextCategory> __CURSOR_FACTORY = new DBAdaptiveNextCategoryCursor.Factory();

    /**
     * The true flag in the static block marks this as the id property, and the id getter below
     * reads the same field.
     */
    public static final Property<DBAdaptiveNextCategory> objectId;

    public static final Property<DBAdaptiveNextCategory> categoryId;

    public static final Property<DBAdaptiveNextCategory> rawJson;

    /**
     * DBAdaptiveNextCategoryCursor copies this into its own ID_GETTER, so both read ids the same
     * way.
     */
    static final DBAdaptiveNextCategoryIdGetter __ID_GETTER = new DBAdaptiveNextCategoryIdGetter();

    public static final DBAdaptiveNextCategory_ __INSTANCE = new DBAdaptiveNextCategory_();

    static {
        // Property ids 1 to 3 must match buildEntityDBAdaptiveNextCategory.
        objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
        // The arguments after the entity are ordinal, property id, Java type and name. The cursor
        // writes the value under the id (2 here), not the ordinal.
        categoryId = new Property<>(__INSTANCE, 1, 2, String.class, "categoryId");
        rawJson = new Property<>(__INSTANCE, 2, 3, String.class, "rawJson");
    }

    /**
     * Entries must follow the ordinals given above, 0 through 2.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBAdaptiveNextCategory>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            categoryId,
            rawJson
    };

    /**
     * This must be the Property built with the id flag, since getIdProperty and queries on the id
     * rely on it.
     */
    public final static Property<DBAdaptiveNextCategory> __ID_PROPERTY = objectId;

    @Override
    public Property<DBAdaptiveNextCategory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBAdaptiveNextCategory> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBAdaptiveNextCategory> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBAdaptiveNextCategory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class DBAdaptiveNextCategoryIdGetter implements IdGetter<DBAdaptiveNextCategory> {
        public long getId(DBAdaptiveNextCategory object) {
            return object.getObjectId();
        }
    }

    @Override
    public String getDbName() {
        // Repeats __DB_NAME and __ENTITY_NAME, so all three must change together.
        return "DBAdaptiveNextCategory";
    }

    @Override
    public Class<DBAdaptiveNextCategory> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "DBAdaptiveNextCategory";
    }

    @Override
    public int getEntityId() {
        // Repeats __ENTITY_ID, so both must change together.
        return 2;
    }
}
