/*
 * Describes the DBMemberAdaptiveValue entity to ObjectBox: its names, entity id 1, nine
 * properties, the id getter and the factory for DBMemberAdaptiveValueCursor. The cursor takes each
 * property's id from here, and queries use these Property objects as handles. Static fields
 * initialize in textual order. __INSTANCE has to be created before the static block that passes it
 * to every Property, and __ALL_PROPERTIES has to follow that block, or it would hold nulls.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBMemberAdaptiveValue". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBMemberAdaptiveValue_ implements EntityInfo<DBMemberAdaptiveValue> {

    public static final String __DB_NAME = "DBMemberAdaptiveValue";

    /**
     * Must equal the id 1 of "DBMemberAdaptiveValue" in MyObjectBox and the value getEntityId returns.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "DBMemberAdaptiveValue";

    public static final Class<DBMemberAdaptiveValue> __ENTITY_CLASS = DBMemberAdaptiveValue.class;

    /**
     * Gives ObjectBox the factory that builds a DBMemberAdaptiveValueCursor for each transaction.
     */
    public static final CursorFactory<DBMemberAdaptiveValue> __CURSOR_FACTORY = new DBMemberAdaptiveValueCursor.Factory();

    public static final Property<DBMemberAdaptiveValue> objectId;

    /**
     * Declared with boolean.class, so unlike the Float properties it has no null state.
     */
    public static final Property<DBMemberAdaptiveValue> isSynced;

    public static final Property<DBMemberAdaptiveValue> member;

    public static final Property<DBMemberAdaptiveValue> chapterCategoryId;

    public static final Property<DBMemberAdaptiveValue> chapterCompletion;

    public static final Property<DBMemberAdaptiveValue> chapterAverageGrade;

    public static final Property<DBMemberAdaptiveValue> lastAppEventQuizDate;

    public static final Property<DBMemberAdaptiveValue> chapterRankingScore;

    public static final Property<DBMemberAdaptiveValue> lastRecommendationDate;

    static final DBMemberAdaptiveValueIdGetter __ID_GETTER = new DBMemberAdaptiveValueIdGetter();

    public static final DBMemberAdaptiveValue_ __INSTANCE = new DBMemberAdaptiveValue_();

    static {
        // Ordinals follow the order of buildEntityDBMemberAdaptiveValue, where isSynced comes second
        // with id 9. The Float values are boxed and may be null.
        objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
        isSynced = new Property<>(__INSTANCE, 1, 9, boolean.class, "isSynced");
        member = new Property<>(__INSTANCE, 2, 2, String.class, "member");
        chapterCategoryId = new Property<>(__INSTANCE, 3, 3, String.class, "chapterCategoryId");
        chapterCompletion = new Property<>(__INSTANCE, 4, 4, Float.class, "chapterCompletion");
        chapterAverageGrade = new Property<>(__INSTANCE, 5, 5, Float.class, "chapterAverageGrade");
        lastAppEventQuizDate = new Property<>(__INSTANCE, 6, 7, String.class, "lastAppEventQuizDate");
        // Ordinal 7 but id 6. The two numbers are independent: the array position follows the
        // ordinal, while the cursor writes this value under id 6.
        chapterRankingScore = new Property<>(__INSTANCE, 7, 6, Float.class, "chapterRankingScore");
        lastRecommendationDate = new Property<>(__INSTANCE, 8, 8, String.class, "lastRecommendationDate");
    }

    /**
     * Entries must follow the ordinals given above, 0 through 8.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBMemberAdaptiveValue>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            isSynced,
            member,
            chapterCategoryId,
            chapterCompletion,
            chapterAverageGrade,
            lastAppEventQuizDate,
            chapterRankingScore,
            lastRecommendationDate
    };

    /**
     * This has to be the property built with the id flag set, which is objectId.
     */
    public final static Property<DBMemberAdaptiveValue> __ID_PROPERTY = objectId;

    @Override
    public Property<DBMemberAdaptiveValue>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBMemberAdaptiveValue> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBMemberAdaptiveValue> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBMemberAdaptiveValue> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class DBMemberAdaptiveValueIdGetter implements IdGetter<DBMemberAdaptiveValue> {
        public long getId(DBMemberAdaptiveValue object) {
            // Reads the objectId that the cursor assigns back after each put. It is 0 for an
            // entity that has never been stored, since that is the field's default.
            return object.getObjectId();
        }
    }

    @Override
    public String getDbName() {
        // Repeats __DB_NAME and __ENTITY_NAME, so all three must change together.
        return "DBMemberAdaptiveValue";
    }

    @Override
    public Class<DBMemberAdaptiveValue> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "DBMemberAdaptiveValue";
    }

    @Override
    public int getEntityId() {
        // Repeats __ENTITY_ID, so both must change together.
        return 1;
    }
}
