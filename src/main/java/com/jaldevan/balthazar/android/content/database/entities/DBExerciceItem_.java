/*
 * Describes DBExerciceItem to ObjectBox: its database and entity names, its entity id, seven
 * properties with their ordinals and ids, the long objectId as key, the cursor factory and the key
 * getter. Static fields initialize top to bottom, so __INSTANCE is created before the Property
 * fields that point to it. DBExerciceItemCursor reads its property ids from these Property
 * objects.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DBExerciceItem". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBExerciceItem_ implements EntityInfo<DBExerciceItem> {

  public static final String __DB_NAME = "DBExerciceItem";

  public static final int __ENTITY_ID = 38;

  public static final String __ENTITY_NAME = "DBExerciceItem";

  public static final Class<DBExerciceItem> __ENTITY_CLASS = DBExerciceItem.class;

  public static final CursorFactory<DBExerciceItem> __CURSOR_FACTORY = new DBExerciceItemCursor.Factory();

  static final DBExerciceItemIdGetter __ID_GETTER = new DBExerciceItemIdGetter();

  /**
   * Keep this above the Property fields; if it were moved below them, each Property would be built
   * with a null entity.
   */
  public static final DBExerciceItem_ __INSTANCE = new DBExerciceItem_();

  /**
   * objectId is the key: the true flag marks it as the id property, and the last argument gives
   * its database name. Its ordinal is 0 and its id is 1.
   */
  public static final Property<DBExerciceItem> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

  /**
   * For every property here, the id is the ordinal plus one; rawJson, for example, has ordinal 6
   * and id 7. The cursor sends ids, not ordinals.
   */
  public static final Property<DBExerciceItem> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

  public static final Property<DBExerciceItem> libraryBookId = new Property<>(__INSTANCE, 2, 3, String.class, "libraryBookId");

  public static final Property<DBExerciceItem> memberId = new Property<>(__INSTANCE, 3, 4, String.class, "memberId");

  public static final Property<DBExerciceItem> updatedAt = new Property<>(__INSTANCE, 4, 5, String.class, "updatedAt");

  public static final Property<DBExerciceItem> itemType = new Property<>(__INSTANCE, 5, 6, String.class, "itemType");

  public static final Property<DBExerciceItem> rawJson = new Property<>(__INSTANCE, 6, 7, String.class, "rawJson");

  /**
   * The order follows the ordinals 0 to 6, and getAllProperties hands out this same array.
   */
  public static final Property<DBExerciceItem>[] __ALL_PROPERTIES = new Property[]{
          objectId,
          id,
          libraryBookId,
          memberId,
          updatedAt,
          itemType,
          rawJson
  };

  public static final Property<DBExerciceItem> __ID_PROPERTY = objectId;

  @Override
  public Property<DBExerciceItem>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<DBExerciceItem> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<DBExerciceItem> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public CursorFactory<DBExerciceItem> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<DBExerciceItem> getIdGetter() {
    return __ID_GETTER;
  }

  /**
   * The store and DBExerciceItemCursor.getId both read the key through this getter.
   */
  static final class DBExerciceItemIdGetter implements IdGetter<DBExerciceItem> {
    @Override
    public long getId(DBExerciceItem object) {
      return object.getObjectId();
    }
  }
}
