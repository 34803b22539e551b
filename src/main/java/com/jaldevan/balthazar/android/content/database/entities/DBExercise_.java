/*
 * Describes DBExercise to ObjectBox: its database and entity names, its entity id, eleven
 * properties with their ordinals and ids, the long objectId as key, the cursor factory and the key
 * getter. Static fields initialize in declaration order, so __INSTANCE is created before the
 * Property fields that reference it. DBExerciseCursor takes each property id it sends from the
 * Property objects declared here.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * Properties for entity "DBExercise". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBExercise_ implements EntityInfo<DBExercise> {

  public static final String __DB_NAME = "DBExercise";

  public static final int __ENTITY_ID = 39;

  public static final String __ENTITY_NAME = "DBExercise";

  public static final Class<DBExercise> __ENTITY_CLASS = DBExercise.class;

  public static final CursorFactory<DBExercise> __CURSOR_FACTORY = new DBExerciseCursor.Factory();

  static final DBExerciseIdGetter __ID_GETTER = new DBExerciseIdGetter();

  /**
   * This must stay above the Property fields, since any Property initialized before it would get a
   * null entity.
   */
  public static final DBExercise_ __INSTANCE = new DBExercise_();

  /**
   * The true flag and trailing name make objectId the id property, with ordinal 0 and id 1.
   */
  public static final Property<DBExercise> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

  /**
   * Throughout this entity, the id is the ordinal plus one; itemsIds, for example, has ordinal 9
   * and id 10, which is the value the cursor passes for it.
   */
  public static final Property<DBExercise> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

  public static final Property<DBExercise> libraryBookId = new Property<>(__INSTANCE, 2, 3, String.class, "libraryBookId");

  public static final Property<DBExercise> memberId = new Property<>(__INSTANCE, 3, 4, String.class, "memberId");

  public static final Property<DBExercise> updatedAt = new Property<>(__INSTANCE, 4, 5, String.class, "updatedAt");

  public static final Property<DBExercise> mode = new Property<>(__INSTANCE, 5, 6, String.class, "mode");

  public static final Property<DBExercise> parentId = new Property<>(__INSTANCE, 6, 7, String.class, "parentId");

  public static final Property<DBExercise> chapterId = new Property<>(__INSTANCE, 7, 8, String.class, "chapterId");

  public static final Property<DBExercise> disciplineId = new Property<>(__INSTANCE, 8, 9, String.class, "disciplineId");

  /**
   * This is a raw List type; the cursor writes it with collectStringList as a list of strings.
   */
  public static final Property<DBExercise> itemsIds = new Property<>(__INSTANCE, 9, 10, List.class, "itemsIds");

  public static final Property<DBExercise> rawJson = new Property<>(__INSTANCE, 10, 11, String.class, "rawJson");

  /**
   * The order follows the ordinals 0 to 10. getAllProperties returns this same array rather than a
   * copy.
   */
  public static final Property<DBExercise>[] __ALL_PROPERTIES = new Property[]{
          objectId,
          id,
          libraryBookId,
          memberId,
          updatedAt,
          mode,
          parentId,
          chapterId,
          disciplineId,
          itemsIds,
          rawJson
  };

  public static final Property<DBExercise> __ID_PROPERTY = objectId;

  @Override
  public Property<DBExercise>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<DBExercise> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<DBExercise> getEntityClass() {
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
  public CursorFactory<DBExercise> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<DBExercise> getIdGetter() {
    return __ID_GETTER;
  }

  /**
   * DBExerciseCursor.getId and the store obtain the key through this getter, which reads the long
   * objectId.
   */
  static final class DBExerciseIdGetter implements IdGetter<DBExercise> {
    @Override
    public long getId(DBExercise object) {
      return object.getObjectId();
    }
  }
}
