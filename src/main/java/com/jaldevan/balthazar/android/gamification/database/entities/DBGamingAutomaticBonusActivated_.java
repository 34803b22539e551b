/*
 * Describes the DBGamingAutomaticBonusActivated entity to ObjectBox: its names, entity id 2, the
 * cursor factory, the id getter and three properties. The library reads this metadata through the
 * EntityInfo getters below. Each getter returns one of the static fields or a literal equal to
 * one, so instances carry no state of their own.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBGamingAutomaticBonusActivated_ implements EntityInfo<DBGamingAutomaticBonusActivated> {

public static final String __DB_NAME = "DBGamingAutomaticBonusActivated";

public static final int __ENTITY_ID = 2;

public static final String __ENTITY_NAME = "DBGamingAutomaticBonusActivated";

public static final Class<DBGamingAutomaticBonusActivated> __ENTITY_CLASS = DBGamingAutomaticBonusActivated.class;

public static final CursorFactory<DBGamingAutomaticBonusActivated> __CURSOR_FACTORY = new DBGamingAutomaticBonusActivatedCursor.Factory();

static final DBGamingAutomaticBonusActivatedIdGetter __ID_GETTER = new DBGamingAutomaticBonusActivatedIdGetter();

/**
 * Declared ahead of the Property fields because each Property constructor receives __INSTANCE as
 * its owner. Static fields initialize top to bottom, so moving this below them would pass null.
 */
public static final DBGamingAutomaticBonusActivated_ __INSTANCE = new DBGamingAutomaticBonusActivated_();

/**
 * Has ordinal 0 and property id 1. The true flag marks it as the id column, matching __ID_PROPERTY
 * and the value the id getter reads.
 */
public static final Property<DBGamingAutomaticBonusActivated> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

public static final Property<DBGamingAutomaticBonusActivated> bonusId = new Property<>(__INSTANCE, 1, 2, String.class, "bonusId");

public static final Property<DBGamingAutomaticBonusActivated> expiresAt = new Property<>(__INSTANCE, 2, 3, String.class, "expiresAt");

/**
 * Java cannot create an array of a generic type, so a raw Property array is built and the
 * unchecked warning is suppressed. Entries follow the ordinals 0 to 2, and the array must come
 * after the three fields, or its slots would hold null.
 */
@SuppressWarnings("unchecked")
public static final Property<DBGamingAutomaticBonusActivated>[] __ALL_PROPERTIES = new Property[]{
        objectId,
        bonusId,
        expiresAt
};

public static final Property<DBGamingAutomaticBonusActivated> __ID_PROPERTY = objectId;

@Override
public Property<DBGamingAutomaticBonusActivated>[] getAllProperties() {
    return __ALL_PROPERTIES;
}

@Override
public Property<DBGamingAutomaticBonusActivated> getIdProperty() {
    return __ID_PROPERTY;
}

@Override
public IdGetter<DBGamingAutomaticBonusActivated> getIdGetter() {
    return __ID_GETTER;
}

@Override
public CursorFactory<DBGamingAutomaticBonusActivated> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public String getDbName() {
    // Repeats the literal in __DB_NAME instead of reading the field, so a rename has to change
    // both.
    return "DBGamingAutomaticBonusActivated";
}

@Override
public Class<DBGamingAutomaticBonusActivated> getEntityClass() {
    return __ENTITY_CLASS;
}

@Override
public int getEntityId() {
    // Written as a literal that must stay equal to __ENTITY_ID.
    return 2;
}

@Override
public String getEntityName() {
    return "DBGamingAutomaticBonusActivated";
}

static final class DBGamingAutomaticBonusActivatedIdGetter implements IdGetter<DBGamingAutomaticBonusActivated> {
    @Override
    public long getId(DBGamingAutomaticBonusActivated object) {
        // Reads the id straight from the entity; a null argument throws NullPointerException.
        return object.getObjectId();
    }
}
}
