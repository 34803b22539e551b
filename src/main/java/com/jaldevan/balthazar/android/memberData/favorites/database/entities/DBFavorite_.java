/*
 * Describes the DBFavorite entity to ObjectBox: entity id 5, six stored properties with objectId
 * as the key, a key reader and a cursor factory. Each Property is built from the shared
 * __INSTANCE. That instance must be declared above them, or they would receive null during static
 * initialization.
 */
package com.jaldevan.balthazar.android.memberData.favorites.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBFavorite_ implements EntityInfo<DBFavorite> {

  public static final String __DB_NAME = "DBFavorite";

  public static final int __ENTITY_ID = 5;

  public static final String __ENTITY_NAME = "DBFavorite";

  public static final Class<DBFavorite> __ENTITY_CLASS = DBFavorite.class;

  // Leave INSTANCE and the properties public.
  public static final DBFavorite_ __INSTANCE = new DBFavorite_();

  public static final Property<DBFavorite> objectId =
      new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

  public static final Property<DBFavorite> id =
      new Property<>(__INSTANCE, 1, 2, String.class, "id");

  /**
   * member has ordinal 2 but model id 7, and toSyncType below has id 10. Ordinal order and id
   * order therefore differ and must each be kept as written.
   */
  public static final Property<DBFavorite> member =
      new Property<>(__INSTANCE, 2, 7, String.class, "member");

  public static final Property<DBFavorite> contextId =
      new Property<>(__INSTANCE, 3, 3, String.class, "contextId");

  public static final Property<DBFavorite> contentType =
      new Property<>(__INSTANCE, 4, 4, String.class, "contentType");

  public static final Property<DBFavorite> toSyncType =
      new Property<>(__INSTANCE, 5, 10, String.class, "toSyncType");

  /**
   * Listed in ordinal order 0 to 5, so __ALL_PROPERTIES[i] is the property with ordinal i.
   */
  @SuppressWarnings("unchecked")
  public static final Property<DBFavorite>[] __ALL_PROPERTIES = new Property[]{
      objectId,
      id,
      member,
      contextId,
      contentType,
      toSyncType
  };

  public static final Property<DBFavorite> __ID_PROPERTY = objectId;

  @Override
  public Class<DBFavorite> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    // Repeats __ENTITY_ID as a separate literal; change both together.
    return 5;
  }

  @Override
  public String getEntityName() {
    return "DBFavorite";
  }

  @Override
  public String getDbName() {
    return "DBFavorite";
  }

  @Override
  public Property<DBFavorite>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<DBFavorite> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<DBFavorite> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<DBFavorite> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Reads the key from the objectId field. A null object throws NullPointerException.
   */
  static final class DBFavoriteIdGetter implements IdGetter<DBFavorite> {
    @Override
    public long getId(DBFavorite object) {
      return object.objectId;
    }
  }

  static final DBFavoriteIdGetter __ID_GETTER = new DBFavoriteIdGetter();
  public static final CursorFactory<DBFavorite> __CURSOR_FACTORY = new DBFavoriteCursor.Factory();

}
