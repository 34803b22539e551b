/*
 * Describes DBSponsorLeadProgression to ObjectBox. It gives the names, entity id, one Property
 * descriptor per field, the id property, the cursor factory and the id getter. The entity id and
 * the property ids 1 to 7 match the ids declared for this entity in MyObjectBox, so the two must
 * change together. The interface getters only return these static values.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Map;

public final class DBSponsorLeadProgression_ implements EntityInfo<DBSponsorLeadProgression> {

    public static final String __DB_NAME = "DBSponsorLeadProgression";

    /**
     * Must stay 1, matching the entity id given in
     * MyObjectBox.buildEntityDBSponsorLeadProgression.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "DBSponsorLeadProgression";

    public static final Class<DBSponsorLeadProgression> __ENTITY_CLASS = DBSponsorLeadProgression.class;

    /**
     * The store obtains DBSponsorLeadProgressionCursor instances through this factory.
     */
    public static final CursorFactory<DBSponsorLeadProgression> __CURSOR_FACTORY = new DBSponsorLeadProgressionCursor.Factory();

    static final DBSponsorLeadProgressionIdGetter __ID_GETTER = new DBSponsorLeadProgressionIdGetter();

    /**
     * Must come before the Property fields, because static initializers run in textual order and
     * each Property is built with this instance.
     */
    public static final DBSponsorLeadProgression_ __INSTANCE = new DBSponsorLeadProgression_();

    // @formatter:off
    public static final io.objectbox.Property<DBSponsorLeadProgression> objectId = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
    /**
     * Here the ordinal and the model property id move together, 1 to 6 after objectId, and each id
     * matches the property of the same name in MyObjectBox.
     */
    public static final io.objectbox.Property<DBSponsorLeadProgression> member = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "member");
    /**
     * contentId and the type field below carry index ids 1 and 2 in MyObjectBox, so queries on
     * them can use an index.
     */
    public static final io.objectbox.Property<DBSponsorLeadProgression> contentId = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "contentId");
    public static final io.objectbox.Property<DBSponsorLeadProgression> type = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "type");
    /**
     * data is a Map on the entity but is stored as a String, converted by DataMapConverter.
     */
    public static final io.objectbox.Property<DBSponsorLeadProgression> data = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "data", false, "data", DataMapConverter.class, Map.class);
    public static final io.objectbox.Property<DBSponsorLeadProgression> userUpdateAt = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "userUpdateAt");
    public static final io.objectbox.Property<DBSponsorLeadProgression> isSynced = new io.objectbox.Property<>(__INSTANCE, 6, 7, boolean.class, "isSynced");
    // @formatter:on

    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<DBSponsorLeadProgression>[] __ALL_PROPERTIES = new io.objectbox.Property[]{objectId, member, contentId, type, data, userUpdateAt, isSynced};

    /**
     * objectId is the id property, marked by the true flag in its constructor.
     */
    public static final io.objectbox.Property<DBSponsorLeadProgression> __ID_PROPERTY = objectId;

    static final class DBSponsorLeadProgressionIdGetter implements IdGetter<DBSponsorLeadProgression> {
        @Override
        public long getId(DBSponsorLeadProgression object) {
            // Uses getObjectId, the same value the cursor sets with setObjectId after each put.
            return object.getObjectId();
        }
    }

    @Override
    public Property<DBSponsorLeadProgression>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBSponsorLeadProgression> getIdProperty() {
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
    public Class<DBSponsorLeadProgression> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<DBSponsorLeadProgression> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<DBSponsorLeadProgression> getIdGetter() {
        return __ID_GETTER;
    }
}
