/*
 * Describes the DBExerciseProgression entity to ObjectBox: a stored name, Java type and model id
 * for each field, collected in __ALL_PROPERTIES. The data field is a Map on the entity but is
 * stored as a String, and DataMapConverter is named to translate between the two. Each Property
 * and interface getter refers back to __INSTANCE. The object id is read through
 * DBExerciseProgressionIdGetter from getObjectId.
 */
package com.jaldevan.balthazar.android.content.database.entities.progressionsV2;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

/**
 * Properties for entity "DBExerciseProgression". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBExerciseProgression_ implements EntityInfo<DBExerciseProgression> {

    /**
     * Has to precede the Property fields, or static initialisation order would give them a null
     * entity.
     */
    public static final DBExerciseProgression_ __INSTANCE = new DBExerciseProgression_();

    /**
     * In this entity each model id is its index plus one, from objectId at 0 and 1 through
     * isSynced at 6 and 7.
     */
    public static final Property<DBExerciseProgression> objectId =
        new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    public static final Property<DBExerciseProgression> member =
        new Property<>(__INSTANCE, 1, 2, String.class, "member");

    public static final Property<DBExerciseProgression> contentId =
        new Property<>(__INSTANCE, 2, 3, String.class, "contentId");

    public static final Property<DBExerciseProgression> type =
        new Property<>(__INSTANCE, 3, 4, String.class, "type");

    /**
     * The extra arguments name DataMapConverter and Map, so the entity holds a Map while the
     * column keeps the String type given third. The false flag marks that this is not the id
     * property.
     */
    public static final Property<DBExerciseProgression> data =
        new Property<>(__INSTANCE, 4, 5, String.class, "data", false, "data", DataMapConverter.class, Map.class);

    public static final Property<DBExerciseProgression> userUpdateAt =
        new Property<>(__INSTANCE, 5, 6, String.class, "userUpdateAt");

    /**
     * A primitive boolean, so isSynced always has a value, while the String properties above can
     * be null.
     */
    public static final Property<DBExerciseProgression> isSynced =
        new Property<>(__INSTANCE, 6, 7, boolean.class, "isSynced");

    @SuppressWarnings("unchecked")
    public static final Property<DBExerciseProgression>[] __ALL_PROPERTIES = new Property[]{
        objectId, member, contentId, type, data, userUpdateAt, isSynced
    };

    /**
     * Assumes objectId is the first entry of __ALL_PROPERTIES.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBExerciseProgression> __ID_PROPERTY = __ALL_PROPERTIES[0];

    static final DBExerciseProgressionIdGetter __ID_GETTER = new DBExerciseProgressionIdGetter();

    
    public static final String __DB_NAME = "DBExerciseProgression";

    /**
     * Must agree with the value returned by getEntityId, which repeats it as a literal.
     */
    public static final int __ENTITY_ID = 40;

    public static final String __ENTITY_NAME = "DBExerciseProgression";

    public static final Class<DBExerciseProgression> __ENTITY_CLASS = DBExerciseProgression.class;

    public static final CursorFactory<DBExerciseProgression> __CURSOR_FACTORY = new DBExerciseProgressionCursor.Factory();

    static final class DBExerciseProgressionIdGetter implements IdGetter<DBExerciseProgression> {

        @Override
        public long getId(DBExerciseProgression entity) {
            return entity.getObjectId();
        }
    }
    
    @Override 
    public Property<DBExerciseProgression>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBExerciseProgression> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBExerciseProgression> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBExerciseProgression> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<DBExerciseProgression> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Returns 40 directly instead of __ENTITY_ID, so the two must change together.
     */
    @Override
    public int getEntityId() {
        return 40;
    }

}
