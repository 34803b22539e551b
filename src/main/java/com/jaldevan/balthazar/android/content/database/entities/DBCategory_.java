/*
 * Describes the DBCategory entity to ObjectBox: its names, its entity id, each property's ordinal
 * and id, which property is the key, the cursor factory and how to read the key from an object.
 * Static fields are built in declaration order, so __INSTANCE exists before any Property that
 * points to it. DBCategoryCursor reads its property ids from the Property objects declared here.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * Properties for entity "DBCategory". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DBCategory_ implements EntityInfo<DBCategory> {

  public static final String __DB_NAME = "DBCategory";

  public static final int __ENTITY_ID = 27;

  public static final String __ENTITY_NAME = "DBCategory";

  public static final Class<DBCategory> __ENTITY_CLASS = DBCategory.class;

  public static final CursorFactory<DBCategory> __CURSOR_FACTORY = new DBCategoryCursor.Factory();

  static final DBCategoryIdGetter __ID_GETTER = new DBCategoryIdGetter();

  /**
   * This must stay declared above the Property fields. Static initializers run top to bottom, so a
   * Property built earlier would receive null as its entity.
   */
  public static final DBCategory_ __INSTANCE = new DBCategory_();

  /**
   * The arguments are the owning entity, the ordinal (its position in __ALL_PROPERTIES), the
   * property id, the Java type and the name. The extra true and name mark objectId as the id
   * property and give its database name.
   */
  public static final Property<DBCategory> objectId = new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

  public static final Property<DBCategory> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");

  public static final Property<DBCategory> libraryBookId = new Property<>(__INSTANCE, 2, 3, String.class, "libraryBookId");

  public static final Property<DBCategory> title = new Property<>(__INSTANCE, 3, 4, String.class, "title");

  public static final Property<DBCategory> contentType = new Property<>(__INSTANCE, 4, 5, String.class, "contentType");

  /**
   * The ordinal and id differ here (5 versus 10), as they do for children (9, 11) and
   * categoriesDescendants (10, 9), so code must not assume one equals the other.
   */
  public static final Property<DBCategory> displayHome = new Property<>(__INSTANCE, 5, 10, Boolean.class, "displayHome");

  public static final Property<DBCategory> rawJson = new Property<>(__INSTANCE, 6, 6, String.class, "rawJson");

  public static final Property<DBCategory> hasPost = new Property<>(__INSTANCE, 7, 7, Boolean.class, "hasPost");

  public static final Property<DBCategory> hasQuiz = new Property<>(__INSTANCE, 8, 8, Boolean.class, "hasQuiz");

  /**
   * This is declared as a raw List; the cursor writes it as a list of strings.
   */
  public static final Property<DBCategory> children = new Property<>(__INSTANCE, 9, 11, List.class, "children");

  public static final Property<DBCategory> categoriesDescendants = new Property<>(__INSTANCE, 10, 9, String.class, "categoriesDescendants");

  public static final Property<DBCategory> updatedAt = new Property<>(__INSTANCE, 11, 12, String.class, "updatedAt");

  /**
   * This is a primitive boolean, unlike the Boolean wrappers above, so it cannot be null and the
   * cursor always writes it.
   */
  public static final Property<DBCategory> studyContent = new Property<>(__INSTANCE, 12, 13, boolean.class, "studyContent");

  /**
   * The order matches the ordinals 0 to 12. getAllProperties returns this same array, not a copy.
   */
  public static final Property<DBCategory>[] __ALL_PROPERTIES = new Property[]{
          objectId,
          id,
          libraryBookId,
          title,
          contentType,
          displayHome,
          rawJson,
          hasPost,
          hasQuiz,
          children,
          categoriesDescendants,
          updatedAt,
          studyContent
  };

  /**
   * objectId, a long, is the key that the id getter below reads.
   */
  public static final Property<DBCategory> __ID_PROPERTY = objectId;

  @Override
  public Property<DBCategory>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<DBCategory> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<DBCategory> getEntityClass() {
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
  public CursorFactory<DBCategory> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<DBCategory> getIdGetter() {
    return __ID_GETTER;
  }

  /**
   * Reads the long objectId. The cursor's getId goes through this getter.
   */
  static final class DBCategoryIdGetter implements IdGetter<DBCategory> {
    @Override
    public long getId(DBCategory object) {
      return object.getObjectId();
    }
  }
}
