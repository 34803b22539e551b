/*
 * Describes the DBChallenge entity to ObjectBox: its names, entity id 3, six properties, the id
 * getter and the cursor factory that the EntityInfo methods return. The static block creates each
 * Property against __INSTANCE, and __ALL_PROPERTIES then lists them by ordinal. The property ids
 * and entity id must equal those in the model that MyObjectBox builds for DBChallenge.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBChallenge". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBChallenge_ implements EntityInfo<DBChallenge> {

    public static final String __DB_NAME = "DBChallenge";

    /**
     * Matches getEntityId and the id(3, ...) given to DBChallenge in MyObjectBox.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "DBChallenge";

    public static final Class<DBChallenge> __ENTITY_CLASS = DBChallenge.class;

    public static final CursorFactory<DBChallenge> __CURSOR_FACTORY = new DBChallengeCursor.Factory();

    public static final Property<DBChallenge> objectId;

    public static final Property<DBChallenge> id;

    public static final Property<DBChallenge> appId;

    public static final Property<DBChallenge> disciplineId;

    public static final Property<DBChallenge> title;

    public static final Property<DBChallenge> iconId;

    static final DBChallengeIdGetter __ID_GETTER = new DBChallengeIdGetter();

    /**
     * Created ahead of the static block because each Property takes it as its owner.
     */
    public static final DBChallenge_ __INSTANCE = new DBChallenge_();

    static {
        objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
        id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
        appId = new Property<>(__INSTANCE, 2, 3, String.class, "appId");
        disciplineId = new Property<>(__INSTANCE, 3, 4, String.class, "disciplineId");
        // Ordinals run 0 to 5 but the ids skip 5, so title is ordinal 4 with id 6; iconId's id 7
        // is the last property id in the model.
        title = new Property<>(__INSTANCE, 4, 6, String.class, "title");
        iconId = new Property<>(__INSTANCE, 5, 7, String.class, "iconId");
    }

    /**
     * Must follow the static block: Java runs static initializers in text order, so an array
     * declared earlier would contain nulls.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBChallenge>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            id,
            appId,
            disciplineId,
            title,
            iconId
    };

    public final static Property<DBChallenge> __ID_PROPERTY = objectId;

    @Override
    public Property<DBChallenge>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBChallenge> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBChallenge> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBChallenge> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class DBChallengeIdGetter implements IdGetter<DBChallenge> {
        public long getId(DBChallenge object) {
            // Returns the objectId value, the property marked as the id above.
            return object.getObjectId();
        }
    }

    @Override
    public String getDbName() {
        return "DBChallenge";
    }

    @Override
    public Class<DBChallenge> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "DBChallenge";
    }

    @Override
    public int getEntityId() {
        return 3;
    }
}
