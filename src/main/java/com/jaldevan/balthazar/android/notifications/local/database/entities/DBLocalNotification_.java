/*
 * Describes the DBLocalNotification entity to ObjectBox: its class, names, numeric entity id,
 * cursor factory, id getter and one Property per stored field. The store reads this metadata
 * through the EntityInfo getters, each of which returns a static constant, so every call shares
 * one set of objects. Query code can build conditions from the public Property fields, and each of
 * those points back to __INSTANCE.
 */
package com.jaldevan.balthazar.android.notifications.local.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBLocalNotification_ implements EntityInfo<DBLocalNotification> {

  // Constants for Java
  public static final Class<DBLocalNotification> __ENTITY_CLASS = DBLocalNotification.class;
  /**
   * Two constants share this line: the cursor factory, and a database name that equals the entity
   * name.
   */
  public static final CursorFactory<DBLocalNotification> __CURSOR_FACTORY = new DBLocalNotificationCursor.Factory();  public static final String __DB_NAME = "DBLocalNotification";
  public static final int __ENTITY_ID = 21;
  public static final String __ENTITY_NAME = "DBLocalNotification";
  static final DBLocalNotification_.DBLocalNotificationIdGetter __ID_GETTER = new DBLocalNotification_.DBLocalNotificationIdGetter();

  /**
   * Static fields initialise top to bottom, so this must stay above the Property fields. Any
   * Property declared before it would be handed null as its entity.
   */
  public static final DBLocalNotification_ __INSTANCE = new DBLocalNotification_();
  /**
   * The second argument is the ordinal (0 to 5, matching the position in __ALL_PROPERTIES) and the
   * third is the property id. The true flag marks objectId as the id property.
   */
  public static final Property<DBLocalNotification> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");
  public static final Property<DBLocalNotification> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
  public static final Property<DBLocalNotification> typeIdentifier = new Property<>(__INSTANCE, 2, 3, String.class, "typeIdentifier");
  public static final Property<DBLocalNotification> objectIds = new Property<>(__INSTANCE, 3, 4, String.class, "objectIds");
  public static final Property<DBLocalNotification> triggerTime = new Property<>(__INSTANCE, 4, 5, long.class, "triggerTime");
  public static final Property<DBLocalNotification> descriptionLabelParameter = new Property<>(__INSTANCE, 5, 6, String.class, "descriptionLabelParameter");

  /**
   * The entries run in ordinal order and must come after the Property fields, or the array would
   * capture nulls.
   */
  @SuppressWarnings("unchecked")
  public static final Property<DBLocalNotification>[] __ALL_PROPERTIES = new Property[]{
    objectId,
    id,
    typeIdentifier,
    objectIds,
    triggerTime,
    descriptionLabelParameter
  };

  public static final Property<DBLocalNotification> __ID_PROPERTY = objectId;

  @Override
  public Class<DBLocalNotification> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public CursorFactory<DBLocalNotification> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<DBLocalNotification> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public Property<DBLocalNotification> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public Property<DBLocalNotification>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  /**
   * Reads objectId directly from the entity, so passing a null entity throws NullPointerException.
   */
  static final class DBLocalNotificationIdGetter implements IdGetter<DBLocalNotification> {
    @Override
    public long getId(DBLocalNotification object) {
      return object.objectId;
    }
  }
}
