/*
 * Holds ObjectBox metadata for DBGamingBonus under entity id 3. It declares fifteen properties: a
 * long id, objectId, then Strings except count (int) and activableByUser (boolean). Queries and
 * the box for this entity reach its columns through these static Property fields. The EntityInfo
 * getters return the same shared objects or literals matching the static name and id fields.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBGamingBonus_ implements EntityInfo<DBGamingBonus> {

public static final String __DB_NAME = "DBGamingBonus";

public static final int __ENTITY_ID = 3;

public static final String __ENTITY_NAME = "DBGamingBonus";

public static final Class<DBGamingBonus> __ENTITY_CLASS = DBGamingBonus.class;

public static final CursorFactory<DBGamingBonus> __CURSOR_FACTORY = new DBGamingBonusCursor.Factory();

static final DBGamingBonusIdGetter __ID_GETTER = new DBGamingBonusIdGetter();

/**
 * Must stay above the Property fields. Static fields initialize in order, and each Property takes
 * __INSTANCE as its owner, which would otherwise still be null.
 */
public static final DBGamingBonus_ __INSTANCE = new DBGamingBonus_();

/**
 * The long objectId, flagged true as the id property, is separate from the String id column
 * declared next. Both __ID_PROPERTY and the id getter use objectId, not id.
 */
public static final Property<DBGamingBonus> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

public static final Property<DBGamingBonus> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

public static final Property<DBGamingBonus> type = new Property<>(__INSTANCE, 2, 3, String.class, "type");

public static final Property<DBGamingBonus> title = new Property<>(__INSTANCE, 3, 4, String.class, "title");

public static final Property<DBGamingBonus> description = new Property<>(__INSTANCE, 4, 5, String.class, "description");

public static final Property<DBGamingBonus> icon = new Property<>(__INSTANCE, 5, 6, String.class, "icon");

/**
 * Each property's id here is its ordinal plus one; for example, count has ordinal 6 and id 7. The
 * ordinal matches the property's index in __ALL_PROPERTIES.
 */
public static final Property<DBGamingBonus> count = new Property<>(__INSTANCE, 6, 7, int.class, "count");

public static final Property<DBGamingBonus> expiresAt = new Property<>(__INSTANCE, 7, 8, String.class, "expiresAt");

/**
 * Typed as primitive boolean rather than Boolean, so the property is declared as non-nullable.
 */
public static final Property<DBGamingBonus> activableByUser = new Property<>(__INSTANCE, 8, 9, boolean.class, "activableByUser");

public static final Property<DBGamingBonus> activateButtonLabel = new Property<>(__INSTANCE, 9, 10, String.class, "activateButtonLabel");

public static final Property<DBGamingBonus> activatedLabel = new Property<>(__INSTANCE, 10, 11, String.class, "activatedLabel");

public static final Property<DBGamingBonus> activatedTitle = new Property<>(__INSTANCE, 11, 12, String.class, "activatedTitle");

public static final Property<DBGamingBonus> activatedButtonLabel = new Property<>(__INSTANCE, 12, 13, String.class, "activatedButtonLabel");

public static final Property<DBGamingBonus> activatedButtonDeeplink = new Property<>(__INSTANCE, 13, 14, String.class, "activatedButtonDeeplink");

public static final Property<DBGamingBonus> alreadyActivatedBonusTypeLabel = new Property<>(__INSTANCE, 14, 15, String.class, "alreadyActivatedBonusTypeLabel");

/**
 * Java cannot create an array of Property<DBGamingBonus>, so a raw array is used and the unchecked
 * warning is suppressed. It lists all fifteen fields after their declarations; placed earlier,
 * every slot would be null.
 */
@SuppressWarnings("unchecked")
public static final Property<DBGamingBonus>[] __ALL_PROPERTIES = new Property[]{
        objectId,
        id,
        type,
        title,
        description,
        icon,
        count,
        expiresAt,
        activableByUser,
        activateButtonLabel,
        activatedLabel,
        activatedTitle,
        activatedButtonLabel,
        activatedButtonDeeplink,
        alreadyActivatedBonusTypeLabel
};

public static final Property<DBGamingBonus> __ID_PROPERTY = objectId;

@Override
public Property<DBGamingBonus>[] getAllProperties() {
    // Hands out the static array itself, so writing into the returned array would change it for
    // every caller.
    return __ALL_PROPERTIES;
}

@Override
public Property<DBGamingBonus> getIdProperty() {
    return __ID_PROPERTY;
}

@Override
public IdGetter<DBGamingBonus> getIdGetter() {
    return __ID_GETTER;
}

@Override
public CursorFactory<DBGamingBonus> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public String getDbName() {
    // Duplicates __DB_NAME as a literal; the two must stay identical.
    return "DBGamingBonus";
}

@Override
public Class<DBGamingBonus> getEntityClass() {
    return __ENTITY_CLASS;
}

@Override
public int getEntityId() {
    // Literal twin of __ENTITY_ID, which is 3.
    return 3;
}

@Override
public String getEntityName() {
    return "DBGamingBonus";
}

static final class DBGamingBonusIdGetter implements IdGetter<DBGamingBonus> {
    @Override
    public long getId(DBGamingBonus object) {
        // Uses the long objectId, not the String id; a null object throws NullPointerException.
        return object.getObjectId();
    }
}
}
