/*
 * Supplies ObjectBox with the metadata for DBTrophy, entity id 1, listing twenty-three properties.
 * Ordinals run 0 to 22 in array order, while property ids range from 1 to 27 and do not follow
 * that order. In the other entity classes here, each id is its ordinal plus one. Most columns are
 * Strings; order is an int, progress and threshold are longs, and the last two are booleans. The
 * getters return the static fields or literals matching them.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBTrophy_ implements EntityInfo<DBTrophy> {

public static final String __DB_NAME = "DBTrophy";

public static final int __ENTITY_ID = 1;

public static final String __ENTITY_NAME = "DBTrophy";

public static final Class<DBTrophy> __ENTITY_CLASS = DBTrophy.class;

public static final CursorFactory<DBTrophy> __CURSOR_FACTORY = new DBTrophyCursor.Factory();

static final DBTrophyIdGetter __ID_GETTER = new DBTrophyIdGetter();

/**
 * Must precede the Property fields because each Property constructor takes __INSTANCE, which
 * static initialization would otherwise leave null.
 */
public static final DBTrophy_ __INSTANCE = new DBTrophy_();

/**
 * The true flag marks objectId as the id property, the same one __ID_PROPERTY exposes and the id
 * getter reads.
 */
public static final Property<DBTrophy> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

public static final Property<DBTrophy> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

/**
 * Ordinal 2 is this field's index in __ALL_PROPERTIES, while 15 is its property id. Here the two
 * are independent, so neither can be worked out from the other when a field is added or moved.
 */
public static final Property<DBTrophy> fromYear = new Property<>(__INSTANCE, 2, 15, String.class, "fromYear");

public static final Property<DBTrophy> title = new Property<>(__INSTANCE, 3, 3, String.class, "title");

public static final Property<DBTrophy> shortTitle = new Property<>(__INSTANCE, 4, 4, String.class, "shortTitle");

public static final Property<DBTrophy> subtitle = new Property<>(__INSTANCE, 5, 17, String.class, "subtitle");

public static final Property<DBTrophy> description = new Property<>(__INSTANCE, 6, 5, String.class, "description");

public static final Property<DBTrophy> iconMediaId = new Property<>(__INSTANCE, 7, 6, String.class, "iconMediaId");

public static final Property<DBTrophy> type = new Property<>(__INSTANCE, 8, 7, String.class, "type");

public static final Property<DBTrophy> typeTitle = new Property<>(__INSTANCE, 9, 16, String.class, "typeTitle");

public static final Property<DBTrophy> challengeGroup = new Property<>(__INSTANCE, 10, 22, String.class, "challengeGroup");

public static final Property<DBTrophy> challengeTitle = new Property<>(__INSTANCE, 11, 23, String.class, "challengeTitle");

public static final Property<DBTrophy> challengeId = new Property<>(__INSTANCE, 12, 26, String.class, "challengeId");

/**
 * The int property named order sits at ordinal 13 with id 18.
 */
public static final Property<DBTrophy> order = new Property<>(__INSTANCE, 13, 18, int.class, "order");

public static final Property<DBTrophy> buttonLabel = new Property<>(__INSTANCE, 14, 8, String.class, "buttonLabel");

public static final Property<DBTrophy> buttonDeeplink = new Property<>(__INSTANCE, 15, 9, String.class, "buttonDeeplink");

public static final Property<DBTrophy> winDate = new Property<>(__INSTANCE, 16, 13, String.class, "winDate");

public static final Property<DBTrophy> winText = new Property<>(__INSTANCE, 17, 20, String.class, "winText");

/**
 * Declared as primitive long, like threshold just below; these two properties are declared without
 * a null state.
 */
public static final Property<DBTrophy> progress = new Property<>(__INSTANCE, 18, 24, long.class, "progress");

public static final Property<DBTrophy> threshold = new Property<>(__INSTANCE, 19, 25, long.class, "threshold");

public static final Property<DBTrophy> appEventTrigger = new Property<>(__INSTANCE, 20, 11, String.class, "appEventTrigger");

public static final Property<DBTrophy> displayedAfterWon = new Property<>(__INSTANCE, 21, 19, boolean.class, "displayedAfterWon");

/**
 * Carries the highest property id in this class, 27, at the last ordinal, 22.
 */
public static final Property<DBTrophy> hasPendingBadge = new Property<>(__INSTANCE, 22, 27, boolean.class, "hasPendingBadge");

/**
 * Java cannot create an array of a generic type, so a raw array is used and the warning is
 * suppressed. Entries follow ordinals, not ids: fromYear is third despite id 15, and title fourth
 * with id 3. It must come after all twenty-three fields, or its slots would be null.
 */
@SuppressWarnings("unchecked")
public static final Property<DBTrophy>[] __ALL_PROPERTIES = new Property[]{
        objectId,
        id,
        fromYear,
        title,
        shortTitle,
        subtitle,
        description,
        iconMediaId,
        type,
        typeTitle,
        challengeGroup,
        challengeTitle,
        challengeId,
        order,
        buttonLabel,
        buttonDeeplink,
        winDate,
        winText,
        progress,
        threshold,
        appEventTrigger,
        displayedAfterWon,
        hasPendingBadge
};

public static final Property<DBTrophy> __ID_PROPERTY = objectId;

@Override
public Property<DBTrophy>[] getAllProperties() {
    // Returns the shared static array, not a copy, so callers must not write into it.
    return __ALL_PROPERTIES;
}

@Override
public Property<DBTrophy> getIdProperty() {
    return __ID_PROPERTY;
}

@Override
public IdGetter<DBTrophy> getIdGetter() {
    return __ID_GETTER;
}

@Override
public CursorFactory<DBTrophy> getCursorFactory() {
    return __CURSOR_FACTORY;
}

@Override
public String getDbName() {
    // Repeats __DB_NAME as a literal; both must change together.
    return "DBTrophy";
}

@Override
public Class<DBTrophy> getEntityClass() {
    return __ENTITY_CLASS;
}

@Override
public int getEntityId() {
    // Equals __ENTITY_ID, the lowest entity id among the five entity classes here.
    return 1;
}

@Override
public String getEntityName() {
    return "DBTrophy";
}

static final class DBTrophyIdGetter implements IdGetter<DBTrophy> {
    @Override
    public long getId(DBTrophy object) {
        // Returns the long objectId; a null argument throws NullPointerException.
        return object.getObjectId();
    }
}
}
