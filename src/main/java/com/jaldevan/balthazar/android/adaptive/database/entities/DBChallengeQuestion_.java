/*
 * Describes the DBChallengeQuestion entity to ObjectBox: its names, entity id 4, seven properties,
 * the id getter and the cursor factory returned by the EntityInfo methods. The Property fields are
 * built once in the static block against __INSTANCE, then gathered in __ALL_PROPERTIES in the
 * order of their ordinals. The property ids must match those given for this entity in MyObjectBox.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBChallengeQuestion". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBChallengeQuestion_ implements EntityInfo<DBChallengeQuestion> {

    public static final String __DB_NAME = "DBChallengeQuestion";

    /**
     * Also returned by getEntityId; MyObjectBox gives this entity id 4 as well.
     */
    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "DBChallengeQuestion";

    public static final Class<DBChallengeQuestion> __ENTITY_CLASS = DBChallengeQuestion.class;

    public static final CursorFactory<DBChallengeQuestion> __CURSOR_FACTORY = new DBChallengeQuestionCursor.Factory();

    public static final Property<DBChallengeQuestion> objectId;

    public static final Property<DBChallengeQuestion> id;

    public static final Property<DBChallengeQuestion> challengeId;

    public static final Property<DBChallengeQuestion> uniqueDifficultyParameter;

    public static final Property<DBChallengeQuestion> badge;

    public static final Property<DBChallengeQuestion> group;

    public static final Property<DBChallengeQuestion> numberStars;

    static final DBChallengeQuestionIdGetter __ID_GETTER = new DBChallengeQuestionIdGetter();

    /**
     * Must exist before the static block, which passes it to each Property as owner.
     */
    public static final DBChallengeQuestion_ __INSTANCE = new DBChallengeQuestion_();

    static {
        objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
        // String-typed properties; MyObjectBox gives both id and challengeId an index.
        id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
        challengeId = new Property<>(__INSTANCE, 2, 3, String.class, "challengeId");
        // Uses the boxed Float type, unlike the int properties below, so its value can be null.
        uniqueDifficultyParameter = new Property<>(__INSTANCE, 3, 4, Float.class, "uniqueDifficultyParameter");
        badge = new Property<>(__INSTANCE, 4, 5, int.class, "badge");
        group = new Property<>(__INSTANCE, 5, 6, int.class, "group");
        // Ordinal 6 but property id 8, since id 7 is unused in this entity; MyObjectBox records 8
        // as its last property id.
        numberStars = new Property<>(__INSTANCE, 6, 8, int.class, "numberStars");
    }

    /**
     * Declared after the static block so the properties it lists are already set; its order
     * follows ordinals 0 to 6.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBChallengeQuestion>[] __ALL_PROPERTIES = new Property[]{
            objectId,
            id,
            challengeId,
            uniqueDifficultyParameter,
            badge,
            group,
            numberStars
    };

    public final static Property<DBChallengeQuestion> __ID_PROPERTY = objectId;

    @Override
    public Property<DBChallengeQuestion>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBChallengeQuestion> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBChallengeQuestion> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBChallengeQuestion> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class DBChallengeQuestionIdGetter implements IdGetter<DBChallengeQuestion> {
        public long getId(DBChallengeQuestion object) {
            // objectId is the long property marked as the id in the static block.
            return object.getObjectId();
        }
    }

    @Override
    public String getDbName() {
        return "DBChallengeQuestion";
    }

    @Override
    public Class<DBChallengeQuestion> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "DBChallengeQuestion";
    }

    @Override
    public int getEntityId() {
        return 4;
    }
}
