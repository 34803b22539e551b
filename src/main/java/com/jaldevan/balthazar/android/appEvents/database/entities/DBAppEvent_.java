/*
 * Describes the DBAppEvent entity to ObjectBox. It gives the entity's database and entity names,
 * its numeric entity id, one Property descriptor per stored field and which of them is the id. It
 * also holds the cursor factory for DBAppEventCursor and the getter that reads an entity's id. The
 * store and queries name fields through these static Property constants, and the interface getters
 * only hand back the static values.
 */
package com.jaldevan.balthazar.android.appEvents.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

public final class DBAppEvent_ implements EntityInfo<DBAppEvent> {

    public static final String __DB_NAME = "DBAppEvent";

    /**
     * This number must agree with the entity id in whatever model registers DBAppEvent, or the
     * store cannot match this class to its data.
     */
    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "DBAppEvent";

    public static final Class<DBAppEvent> __ENTITY_CLASS = DBAppEvent.class;

    public static final CursorFactory<DBAppEvent> __CURSOR_FACTORY = new DBAppEventCursor.Factory();

    static final DBAppEventIdGetter __ID_GETTER = new DBAppEventIdGetter();

    /**
     * Java runs static initializers in textual order, and each Property below is built with this
     * instance. It must therefore stay above them; moved below, the properties would receive null.
     */
    public static final DBAppEvent_ __INSTANCE = new DBAppEvent_();

    // @formatter:off
    public static final io.objectbox.Property<DBAppEvent> objectId = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
    /**
     * The second number is the position in __ALL_PROPERTIES, and the third is the property id in
     * the stored model. They differ here: appVersion and libraryBookId sit at positions 2 and 3
     * but carry ids 10 and 11, so ids must not be renumbered to follow position.
     */
    public static final io.objectbox.Property<DBAppEvent> appId = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "appId");
    public static final io.objectbox.Property<DBAppEvent> appVersion = new io.objectbox.Property<>(__INSTANCE, 2, 10, String.class, "appVersion");
    public static final io.objectbox.Property<DBAppEvent> libraryBookId = new io.objectbox.Property<>(__INSTANCE, 3, 11, String.class, "libraryBookId");
    public static final io.objectbox.Property<DBAppEvent> associatedModel = new io.objectbox.Property<>(__INSTANCE, 4, 3, String.class, "associatedModel");
    public static final io.objectbox.Property<DBAppEvent> member = new io.objectbox.Property<>(__INSTANCE, 5, 4, String.class, "member");
    public static final io.objectbox.Property<DBAppEvent> contentId = new io.objectbox.Property<>(__INSTANCE, 6, 5, String.class, "contentId");
    public static final io.objectbox.Property<DBAppEvent> eventType = new io.objectbox.Property<>(__INSTANCE, 7, 6, String.class, "eventType");
    /**
     * eventData is a Map on the entity but is stored as a String. DataMapConverter converts it
     * both ways, which is why the converter class and the Map type are passed.
     */
    public static final io.objectbox.Property<DBAppEvent> eventData = new io.objectbox.Property<>(__INSTANCE, 8, 7, String.class, "eventData", false, "eventData", DataMapConverter.class, Map.class);
    public static final io.objectbox.Property<DBAppEvent> eventDate = new io.objectbox.Property<>(__INSTANCE, 9, 8, String.class, "eventDate");
    /**
     * isSynced is a plain boolean, so it is always stored and cannot be null.
     */
    public static final io.objectbox.Property<DBAppEvent> isSynced = new io.objectbox.Property<>(__INSTANCE, 10, 9, boolean.class, "isSynced");
    // @formatter:on

    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<DBAppEvent>[] __ALL_PROPERTIES = new io.objectbox.Property[]{objectId, appId, appVersion, libraryBookId, associatedModel, member, contentId, eventType, eventData, eventDate, isSynced};

    /**
     * Points at the same objectId descriptor, which its constructor marks as the id with the true
     * flag.
     */
    public static final io.objectbox.Property<DBAppEvent> __ID_PROPERTY = objectId;

    static final class DBAppEventIdGetter implements IdGetter<DBAppEvent> {
        @Override
        public long getId(DBAppEvent object) {
            // Reads the public objectId field directly rather than through an accessor.
            return object.objectId;
        }
    }

    @Override
    public Property<DBAppEvent>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBAppEvent> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<DBAppEvent> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<DBAppEvent> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<DBAppEvent> getIdGetter() {
        return __ID_GETTER;
    }
}
