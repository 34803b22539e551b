/*
 * Gives ObjectBox the metadata for DBGamingStreakHistoryDate, entity id 5. It has the long id
 * objectId and two String columns, historyDate and bonus. The getters below return these static
 * fields or matching literals.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBGamingStreakHistoryDate_ implements EntityInfo<DBGamingStreakHistoryDate> {

public static final String __DB_NAME = "DBGamingStreakHistoryDate";

public static final int __ENTITY_ID = 5;

public static final String __ENTITY_NAME = "DBGamingStreakHistoryDate";

public static final Class<DBGamingStreakHistoryDate> __ENTITY_CLASS = DBGamingStreakHistoryDate.class;

public static final CursorFactory<DBGamingStreakHistoryDate> __CURSOR_FACTORY = new DBGamingStreakHistoryDateCursor.Factory();

static final DBGamingStreakHistoryDateIdGetter __ID_GETTER = new DBGamingStreakHistoryDateIdGetter();

/**
 * Placed before the Property fields since each one receives __INSTANCE in its constructor; after
 * them it would still be null at that point.
 */
public static final DBGamingStreakHistoryDate_ __INSTANCE = new DBGamingStreakHistoryDate_();

public static final Property<DBGamingStreakHistoryDate> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

/**
 * Stored as a String, so any ordering or range query on it compares text rather than dates.
 */
public static final Property<DBGamingStreakHistoryDate> historyDate = new Property<>(__INSTANCE, 1, 2, String.class, "historyDate");

public static final Property<DBGamingStreakHistoryDate> bonus = new Property<>(__INSTANCE, 2, 3, String.class, "bonus");

/**
 * A raw array with the unchecked warning suppressed, because Java cannot create a generic array.
 * Its order matches ordinals 0 to 2.
 */
@SuppressWarnings("unchecked")
public static final Property<DBGamingStreakHistoryDate>[] __ALL_PROPERTIES = new Property[]{
        objectId,
        historyDate,
        bonus
};

public static final Property<DBGamingStreakHistoryDate> __ID_PROPERTY = objectId;

@Override
public Property<DBGamingStreakHistoryDate>[] getAllProperties() {
    // Returns the static array itself; changes made by a caller would affect every later caller.
    return __ALL_PROPERTIES;
}

@Override
public Property<DBGamingStreakHistoryDate> getIdProperty() {
    return __ID_PROPERTY;
}

@Override
public IdGetter<DBGamingStreakHistoryDate> getIdGetter() {
    return __ID_GETTER;
}

@Override
public CursorFactory<DBGamingStreakHistoryDate> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public String getDbName() {
    // Literal copy of __DB_NAME; change both together.
    return "DBGamingStreakHistoryDate";
}

@Override
public Class<DBGamingStreakHistoryDate> getEntityClass() {
    return __ENTITY_CLASS;
}

@Override
public int getEntityId() {
    return 5;
}

@Override
public String getEntityName() {
    return "DBGamingStreakHistoryDate";
}

static final class DBGamingStreakHistoryDateIdGetter implements IdGetter<DBGamingStreakHistoryDate> {
    @Override
    public long getId(DBGamingStreakHistoryDate object) {
        // The id comes from getObjectId; a null object throws NullPointerException.
        return object.getObjectId();
    }
}
}
