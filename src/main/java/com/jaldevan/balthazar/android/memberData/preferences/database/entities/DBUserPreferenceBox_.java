/*
 * Describes the DBUserPreferenceBox entity to ObjectBox: entity id 37, five stored properties
 * keyed by objectId, a key reader and a cursor factory. Every model id here is its ordinal plus
 * one. The getters return static fields set during class initialization, so declaration order
 * matters.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class DBUserPreferenceBox_ implements EntityInfo<DBUserPreferenceBox> {

  public static final String __DB_NAME = "DBUserPreferenceBox";

  public static final int __ENTITY_ID = 37;

  public static final String __ENTITY_NAME = "DBUserPreferenceBox";

  public static final Class<DBUserPreferenceBox> __ENTITY_CLASS = DBUserPreferenceBox.class;

  // Leave INSTANCE and the properties public.
  public static final DBUserPreferenceBox_ __INSTANCE = new DBUserPreferenceBox_();

  public static final Property<DBUserPreferenceBox> objectId =
      new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

  public static final Property<DBUserPreferenceBox> name =
      new Property<>(__INSTANCE, 1, 2, String.class, "name");

  public static final Property<DBUserPreferenceBox> title =
      new Property<>(__INSTANCE, 2, 3, String.class, "title");

  /**
   * Stored as a primitive boolean.
   */
  public static final Property<DBUserPreferenceBox> isMasterBoolean =
      new Property<>(__INSTANCE, 3, 4, boolean.class, "isMasterBoolean");

  /**
   * children is declared with the raw List type, so the Property does not record what the list
   * holds.
   */
  public static final Property<DBUserPreferenceBox> children =
      new Property<>(__INSTANCE, 4, 5, List.class, "children");

  /**
   * Lists the properties in ordinal order 0 to 4. It must stay below them, because a field
   * declared later would still be null when this array is built.
   */
  @SuppressWarnings("unchecked")
  public static final Property<DBUserPreferenceBox>[] __ALL_PROPERTIES = new Property[]{
      objectId,
      name,
      title,
      isMasterBoolean,
      children
  };

  public static final Property<DBUserPreferenceBox> __ID_PROPERTY = objectId;

  @Override
  public Class<DBUserPreferenceBox> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    // Same 37 as __ENTITY_ID, written separately.
    return 37;
  }

  @Override
  public String getEntityName() {
    return "DBUserPreferenceBox";
  }

  @Override
  public String getDbName() {
    return "DBUserPreferenceBox";
  }

  @Override
  public Property<DBUserPreferenceBox>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<DBUserPreferenceBox> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<DBUserPreferenceBox> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<DBUserPreferenceBox> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Returns the key by reading the objectId field. A null object throws NullPointerException.
   */
  static final class DBUserPreferenceBoxIdGetter implements IdGetter<DBUserPreferenceBox> {
    @Override
    public long getId(DBUserPreferenceBox object) {
      return object.objectId;
    }
  }

  static final DBUserPreferenceBoxIdGetter __ID_GETTER = new DBUserPreferenceBoxIdGetter();
  public static final CursorFactory<DBUserPreferenceBox> __CURSOR_FACTORY = new DBUserPreferenceBoxCursor.Factory();

}
