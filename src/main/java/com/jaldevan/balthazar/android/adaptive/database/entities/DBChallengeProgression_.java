/*
 * Describes the DBChallengeProgression entity to ObjectBox: its names, entity id, seven properties
 * with their ordinals and ids, how to read an object's id, and which factory makes its cursor.
 * DBChallengeProgressionCursor takes its property ids from the Property fields here, and
 * MyObjectBox registers __INSTANCE with the store builder. The numbers here must stay equal to
 * those in the model that MyObjectBox builds, or the two descriptions of the entity disagree.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

/**
 * Properties for entity "DBChallengeProgression". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBChallengeProgression_ implements EntityInfo<DBChallengeProgression> {

    public static final String __DB_NAME = "DBChallengeProgression";

    /**
     * Same value as getEntityId and as the id(5, ...) given to this entity in MyObjectBox.
     */
    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "DBChallengeProgression";

    public static final Class<DBChallengeProgression> __ENTITY_CLASS = DBChallengeProgression.class;

    public static final CursorFactory<DBChallengeProgression> __CURSOR_FACTORY = new DBChallengeProgressionCursor.Factory();

    public static final Property<DBChallengeProgression> objectId;

    public static final Property<DBChallengeProgression> member;

    public static final Property<DBChallengeProgression> contentId;

    public static final Property<DBChallengeProgression> type;

    public static final Property<DBChallengeProgression> data;

    public static final Property<DBChallengeProgression> userUpdateAt;

    public static final Property<DBChallengeProgression> isSynced;

    static final DBChallengeProgressionIdGetter __ID_GETTER = new DBChallengeProgressionIdGetter();

    /**
     * Created before the static block runs, because every Property there takes it as its owner.
     */
    public static final DBChallengeProgression_ __INSTANCE = new DBChallengeProgression_();

    static {
        // Arguments are owner, ordinal, property id and Java type; the ordinal is the position in
        // __ALL_PROPERTIES and the id is the one in MyObjectBox, e.g. member has ordinal 1 but id
        // 4. Only objectId is marked as the id property.
        objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
        member = new Property<>(__INSTANCE, 1, 4, String.class, "member");
        contentId = new Property<>(__INSTANCE, 2, 5, String.class, "contentId");
        type = new Property<>(__INSTANCE, 3, 6, String.class, "type");
        // data is stored as a String and read as a Map through DataMapConverter, the same
        // converter the cursor applies on put.
        data = new Property<>(__INSTANCE, 4, 7, String.class, "data", false, "data", DataMapConverter.class, Map.class);
        userUpdateAt = new Property<>(__INSTANCE, 5, 8, String.class, "userUpdateAt");
        isSynced = new Property<>(__INSTANCE, 6, 9, boolean.class, "isSynced");
    }

    /**
     * Declared after the static block because Java runs static initializers in text order; placed
     * earlier, the array would hold nulls.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBChallengeProgression>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            member,
            contentId,
            type,
            data,
            userUpdateAt,
            isSynced
    };

    public final static Property<DBChallengeProgression> __ID_PROPERTY = objectId;

    @Override
    public Property<DBChallengeProgression>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBChallengeProgression> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBChallengeProgression> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBChallengeProgression> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads objectId, the value the cursor sets after each put.
     */
    static final class DBChallengeProgressionIdGetter implements IdGetter<DBChallengeProgression> {
        public long getId(DBChallengeProgression object) {
            return object.getObjectId();
        }
    }

    @Override
    public String getDbName() {
        // Returns the literal rather than __DB_NAME, so a rename has to change both.
        return "DBChallengeProgression";
    }

    @Override
    public Class<DBChallengeProgression> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "DBChallengeProgression";
    }

    @Override
    public int getEntityId() {
        return 5;
    }
}
