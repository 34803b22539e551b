/*
 * Describes the DBGamingLevel entity (entity id 4) to ObjectBox with seven properties. These are
 * the long id objectId, int level and xp, two String columns, a boxed Long membersCount and a
 * boolean hasPendingBadge. The EntityInfo getters return the static fields or literals equal to
 * them, giving the library a fixed description of this entity.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBGamingLevel_ implements EntityInfo<DBGamingLevel> {

public static final String __DB_NAME = "DBGamingLevel";

public static final int __ENTITY_ID = 4;

public static final String __ENTITY_NAME = "DBGamingLevel";

public static final Class<DBGamingLevel> __ENTITY_CLASS = DBGamingLevel.class;

public static final CursorFactory<DBGamingLevel> __CURSOR_FACTORY = new DBGamingLevelCursor.Factory();

static final DBGamingLevelIdGetter __ID_GETTER = new DBGamingLevelIdGetter();

/**
 * Declared before the properties because each Property constructor takes __INSTANCE. Static
 * initialization runs top to bottom, so a later position would hand them null.
 */
public static final DBGamingLevel_ __INSTANCE = new DBGamingLevel_();

/**
 * The true flag makes this the id property, which __ID_PROPERTY and the id getter also point to.
 */
public static final Property<DBGamingLevel> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

public static final Property<DBGamingLevel> level = new Property<>(__INSTANCE, 1, 2, int.class, "level");

public static final Property<DBGamingLevel> xp = new Property<>(__INSTANCE, 2, 3, int.class, "xp");

public static final Property<DBGamingLevel> freeBonusesAsJson = new Property<>(__INSTANCE, 3, 4, String.class, "freeBonusesAsJson");

public static final Property<DBGamingLevel> premiumBonusesAsJson = new Property<>(__INSTANCE, 4, 5, String.class, "premiumBonusesAsJson");

/**
 * Boxed Long rather than long, so unlike the primitive level and xp columns this property can hold
 * null.
 */
public static final Property<DBGamingLevel> membersCount = new Property<>(__INSTANCE, 5, 6, Long.class, "membersCount");

public static final Property<DBGamingLevel> hasPendingBadge = new Property<>(__INSTANCE, 6, 7, boolean.class, "hasPendingBadge");

/**
 * Entries run in ordinal order, 0 to 6, with ids one higher in each case, e.g. hasPendingBadge has
 * ordinal 6 and id 7. A new property needs the next ordinal, its own id and a slot here.
 */
@SuppressWarnings("unchecked")
public static final Property<DBGamingLevel>[] __ALL_PROPERTIES = new Property[]{
        objectId,
        level,
        xp,
        freeBonusesAsJson,
        premiumBonusesAsJson,
        membersCount,
        hasPendingBadge
};

public static final Property<DBGamingLevel> __ID_PROPERTY = objectId;

@Override
public Property<DBGamingLevel>[] getAllProperties() {
    return __ALL_PROPERTIES;
}

@Override
public Property<DBGamingLevel> getIdProperty() {
    return __ID_PROPERTY;
}

@Override
public IdGetter<DBGamingLevel> getIdGetter() {
    return __ID_GETTER;
}

@Override
public CursorFactory<DBGamingLevel> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public String getDbName() {
    // Same text as __DB_NAME, kept as a separate literal.
    return "DBGamingLevel";
}

@Override
public Class<DBGamingLevel> getEntityClass() {
    return __ENTITY_CLASS;
}

@Override
public int getEntityId() {
    // Must stay equal to __ENTITY_ID.
    return 4;
}

@Override
public String getEntityName() {
    return "DBGamingLevel";
}

static final class DBGamingLevelIdGetter implements IdGetter<DBGamingLevel> {
    @Override
    public long getId(DBGamingLevel object) {
        // Reads objectId from the entity; a null argument throws NullPointerException.
        return object.getObjectId();
    }
}
}
