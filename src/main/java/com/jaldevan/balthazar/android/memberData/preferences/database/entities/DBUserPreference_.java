/*
 * Describes the DBUserPreference entity to ObjectBox: entity id 34, nine stored properties keyed
 * by objectId, a key reader and a cursor factory. Most fields map straight to a column type. The
 * value field is the exception: it is converted between an Object in the entity and bytes in the
 * store. Getters return static fields that are filled top to bottom.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.converter.FlexObjectConverter;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBUserPreference_ implements EntityInfo<DBUserPreference> {

  public static final String __DB_NAME = "DBUserPreference";

  public static final int __ENTITY_ID = 34;

  public static final String __ENTITY_NAME = "DBUserPreference";

  public static final Class<DBUserPreference> __ENTITY_CLASS = DBUserPreference.class;

  // Leave INSTANCE and the properties public.
  public static final DBUserPreference_ __INSTANCE = new DBUserPreference_();

  public static final Property<DBUserPreference> objectId =
      new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

  public static final Property<DBUserPreference> member =
      new Property<>(__INSTANCE, 1, 2, String.class, "member");

  public static final Property<DBUserPreference> name =
      new Property<>(__INSTANCE, 2, 3, String.class, "name");

  /**
   * title has ordinal 3 but model id 6. The ids 4 and 5 belong to value and isSynced further down,
   * at ordinals 7 and 8.
   */
  public static final Property<DBUserPreference> title =
      new Property<>(__INSTANCE, 3, 6, String.class, "title");

  public static final Property<DBUserPreference> description =
      new Property<>(__INSTANCE, 4, 7, String.class, "description");

  public static final Property<DBUserPreference> type =
      new Property<>(__INSTANCE, 5, 8, String.class, "type");

  public static final Property<DBUserPreference> isLocked =
      new Property<>(__INSTANCE, 6, 9, boolean.class, "isLocked");

  /**
   * value is stored as byte[] but typed Object in the entity. FlexObjectConverter converts between
   * the two on every read and write, and false means it is not the key.
   */
  public static final Property<DBUserPreference> value =
      new Property<>(__INSTANCE, 7, 4, byte[].class, "value", false, "value", FlexObjectConverter.class, Object.class);

  public static final Property<DBUserPreference> isSynced =
      new Property<>(__INSTANCE, 8, 5, boolean.class, "isSynced");

  /**
   * Entries follow ordinals 0 to 8, not model ids, so value and isSynced come last even though
   * their ids are lower.
   */
  @SuppressWarnings("unchecked")
  public static final Property<DBUserPreference>[] __ALL_PROPERTIES = new Property[]{
      objectId,
      member,
      name,
      title,
      description,
      type,
      isLocked,
      value,
      isSynced
  };

  public static final Property<DBUserPreference> __ID_PROPERTY = objectId;

  @Override
  public Class<DBUserPreference> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    // Same 34 as __ENTITY_ID, written separately.
    return 34;
  }

  @Override
  public String getEntityName() {
    return "DBUserPreference";
  }

  @Override
  public String getDbName() {
    return "DBUserPreference";
  }

  @Override
  public Property<DBUserPreference>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<DBUserPreference> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<DBUserPreference> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<DBUserPreference> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Returns the key from the objectId field. A null object throws NullPointerException.
   */
  static final class DBUserPreferenceIdGetter implements IdGetter<DBUserPreference> {
    @Override
    public long getId(DBUserPreference object) {
      return object.objectId;
    }
  }

  static final DBUserPreferenceIdGetter __ID_GETTER = new DBUserPreferenceIdGetter();
  public static final CursorFactory<DBUserPreference> __CURSOR_FACTORY = new DBUserPreferenceCursor.Factory();

}
