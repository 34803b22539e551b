/*
 * Describes the DBCoachingStats entity to the ObjectBox store. It holds the entity's id and name,
 * one Property per stored field, the key property, a key reader and a cursor factory. The Property
 * constants also serve as query handles. Every getter returns a static field, so the static
 * initializers must run in declaration order.
 */
package com.jaldevan.balthazar.android.memberData.coaching.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBCoachingStats_ implements EntityInfo<DBCoachingStats> {

  public static final String __DB_NAME = "DBCoachingStats";

  public static final int __ENTITY_ID = 22;

  public static final String __ENTITY_NAME = "DBCoachingStats";

  public static final Class<DBCoachingStats> __ENTITY_CLASS = DBCoachingStats.class;

  // Leave INSTANCE and the properties public.
  public static final DBCoachingStats_ __INSTANCE = new DBCoachingStats_();

  /**
   * Arguments are this info object, the ordinal (the position in __ALL_PROPERTIES), the model
   * property id, the Java type, the name, the id flag and the database name. Here true marks
   * objectId as the key.
   */
  public static final Property<DBCoachingStats> objectId =
      new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

  public static final Property<DBCoachingStats> member =
      new Property<>(__INSTANCE, 1, 2, String.class, "member");

  public static final Property<DBCoachingStats> isSynced =
      new Property<>(__INSTANCE, 2, 3, boolean.class, "isSynced");

  public static final Property<DBCoachingStats> historyDate =
      new Property<>(__INSTANCE, 3, 4, String.class, "historyDate");

  public static final Property<DBCoachingStats> minutes =
      new Property<>(__INSTANCE, 4, 5, long.class, "minutes");

  public static final Property<DBCoachingStats> streak =
      new Property<>(__INSTANCE, 5, 6, int.class, "streak");

  public static final Property<DBCoachingStats> globalScore =
      new Property<>(__INSTANCE, 6, 7, float.class, "globalScore");

  public static final Property<DBCoachingStats> objectiveValue =
      new Property<>(__INSTANCE, 7, 8, String.class, "objectiveValue");

  /**
   * From here on, ordinal and model id diverge. minutesPerWeek is at position 8 but has id 12, and
   * appId below it has id 11. Don't renumber either value to make them match.
   */
  public static final Property<DBCoachingStats> minutesPerWeek =
      new Property<>(__INSTANCE, 8, 12, int.class, "minutesPerWeek");

  public static final Property<DBCoachingStats> appId =
      new Property<>(__INSTANCE, 9, 11, String.class, "appId");

  public static final Property<DBCoachingStats> totalInMinutes =
      new Property<>(__INSTANCE, 10, 13, long.class, "totalInMinutes");

  public static final Property<DBCoachingStats> averageGrade =
      new Property<>(__INSTANCE, 11, 14, float.class, "averageGrade");

  public static final Property<DBCoachingStats> totalInMinutesThisWeek =
      new Property<>(__INSTANCE, 12, 15, long.class, "totalInMinutesThisWeek");

  public static final Property<DBCoachingStats> isTotal =
      new Property<>(__INSTANCE, 13, 16, boolean.class, "isTotal");

  /**
   * Entries follow ordinals 0 to 13. The array must stay below the fields it lists, because static
   * fields initialize top to bottom and a field declared later would still be null here.
   */
  @SuppressWarnings("unchecked")
  public static final Property<DBCoachingStats>[] __ALL_PROPERTIES = new Property[]{
      objectId,
      member,
      isSynced,
      historyDate,
      minutes,
      streak,
      globalScore,
      objectiveValue,
      minutesPerWeek,
      appId,
      totalInMinutes,
      averageGrade,
      totalInMinutesThisWeek,
      isTotal
  };

  public static final Property<DBCoachingStats> __ID_PROPERTY = objectId;

  @Override
  public Class<DBCoachingStats> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    // Same value as __ENTITY_ID, but written as its own literal, so editing one leaves the other
    // unchanged.
    return 22;
  }

  @Override
  public String getEntityName() {
    return "DBCoachingStats";
  }

  @Override
  public String getDbName() {
    return "DBCoachingStats";
  }

  @Override
  public Property<DBCoachingStats>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<DBCoachingStats> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<DBCoachingStats> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<DBCoachingStats> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Supplies an entity's key by reading its objectId field directly. A null object throws
   * NullPointerException.
   */
  static final class DBCoachingStatsIdGetter implements IdGetter<DBCoachingStats> {
    @Override
    public long getId(DBCoachingStats object) {
      return object.objectId;
    }
  }

  static final DBCoachingStatsIdGetter __ID_GETTER = new DBCoachingStatsIdGetter();
  /**
   * Returned by getCursorFactory. It is declared last, but the getters only run after class
   * initialization has finished, so it is set by then.
   */
  public static final CursorFactory<DBCoachingStats> __CURSOR_FACTORY = new DBCoachingStatsCursor.Factory();

}
