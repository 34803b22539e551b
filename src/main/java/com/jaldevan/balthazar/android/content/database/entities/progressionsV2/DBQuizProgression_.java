/*
 * Describes the DBQuizProgression entity to ObjectBox. The property layout matches
 * DBExerciseProgression_, but the entity id is different. Each static Property records a field's
 * stored name, type and model id, and __ALL_PROPERTIES keeps them in index order. The data field
 * is a Map in the entity and a String in storage, converted by DataMapConverter. Object ids are
 * read through DBQuizProgressionIdGetter from getObjectId.
 */
package com.jaldevan.balthazar.android.content.database.entities.progressionsV2;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

/**
 * Properties for entity "DBQuizProgression". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBQuizProgression_ implements EntityInfo<DBQuizProgression> {

    /**
     * Must be initialised before the properties that take it as their entity, since static fields
     * run in declaration order.
     */
    public static final DBQuizProgression_ __INSTANCE = new DBQuizProgression_();

    /**
     * The first number is the index in __ALL_PROPERTIES and the second is the model id, here
     * always one higher. For example, contentId is index 2 with id 3.
     */
    public static final Property<DBQuizProgression> objectId =
        new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

    public static final Property<DBQuizProgression> member =
        new Property<>(__INSTANCE, 1, 2, String.class, "member");

    public static final Property<DBQuizProgression> contentId =
        new Property<>(__INSTANCE, 2, 3, String.class, "contentId");

    public static final Property<DBQuizProgression> type =
        new Property<>(__INSTANCE, 3, 4, String.class, "type");

    /**
     * The stored column type is String, while the converter class and Map type let the entity
     * field be a Map.
     */
    public static final Property<DBQuizProgression> data =
        new Property<>(__INSTANCE, 4, 5, String.class, "data", false, "data", DataMapConverter.class, Map.class);

    public static final Property<DBQuizProgression> userUpdateAt =
        new Property<>(__INSTANCE, 5, 6, String.class, "userUpdateAt");

    /**
     * Stored as a primitive boolean, so it cannot be null, unlike the String fields.
     */
    public static final Property<DBQuizProgression> isSynced =
        new Property<>(__INSTANCE, 6, 7, boolean.class, "isSynced");

    @SuppressWarnings("unchecked")
    public static final Property<DBQuizProgression>[] __ALL_PROPERTIES = new Property[]{
        objectId, member, contentId, type, data, userUpdateAt, isSynced
    };

    /**
     * Only correct while objectId stays at index 0.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBQuizProgression> __ID_PROPERTY = __ALL_PROPERTIES[0];

    static final DBQuizProgressionIdGetter __ID_GETTER = new DBQuizProgressionIdGetter();

    
    public static final String __DB_NAME = "DBQuizProgression";

    /**
     * 33 here and the literal in getEntityId have to be kept the same.
     */
    public static final int __ENTITY_ID = 33;

    public static final String __ENTITY_NAME = "DBQuizProgression";

    public static final Class<DBQuizProgression> __ENTITY_CLASS = DBQuizProgression.class;

    public static final CursorFactory<DBQuizProgression> __CURSOR_FACTORY = new DBQuizProgressionCursor.Factory();

    static final class DBQuizProgressionIdGetter implements IdGetter<DBQuizProgression> {

        @Override
        public long getId(DBQuizProgression entity) {
            return entity.getObjectId();
        }
    }
    
    @Override 
    public Property<DBQuizProgression>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBQuizProgression> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBQuizProgression> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBQuizProgression> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<DBQuizProgression> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Repeats 33 as a literal rather than reading __ENTITY_ID.
     */
    @Override
    public int getEntityId() {
        return 33;
    }

}
