/*
 * Describes the DBPlanningAssessment entity to ObjectBox: entity id 36, eight stored properties
 * keyed by objectId, a key reader and a cursor factory. The store reads each field through these
 * Property objects, and queries can use them to name fields. The getters return static fields that
 * are filled top to bottom during class initialization, so __INSTANCE must precede the properties
 * and the properties must precede the array.
 */
package com.jaldevan.balthazar.android.memberData.planning.database.entities;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class DBPlanningAssessment_ implements EntityInfo<DBPlanningAssessment> {

  public static final String __DB_NAME = "DBPlanningAssessment";

  public static final int __ENTITY_ID = 36;

  public static final String __ENTITY_NAME = "DBPlanningAssessment";

  public static final Class<DBPlanningAssessment> __ENTITY_CLASS = DBPlanningAssessment.class;

  // Leave INSTANCE and the properties public.
  public static final DBPlanningAssessment_ __INSTANCE = new DBPlanningAssessment_();

  public static final Property<DBPlanningAssessment> objectId =
      new Property<>(__INSTANCE, 0, 1, long.class, "objectId", true, "objectId");

  public static final Property<DBPlanningAssessment> uuid =
      new Property<>(__INSTANCE, 1, 2, String.class, "uuid");

  public static final Property<DBPlanningAssessment> member =
      new Property<>(__INSTANCE, 2, 3, String.class, "member");

  public static final Property<DBPlanningAssessment> disciplineId =
      new Property<>(__INSTANCE, 3, 4, String.class, "disciplineId");

  public static final Property<DBPlanningAssessment> libraryBookId =
      new Property<>(__INSTANCE, 4, 5, String.class, "libraryBookId");

  /**
   * Declared with the raw List type, so the Property records no element type for the chapter ids.
   */
  public static final Property<DBPlanningAssessment> chaptersIds =
      new Property<>(__INSTANCE, 5, 6, List.class, "chaptersIds");

  public static final Property<DBPlanningAssessment> assessmentDate =
      new Property<>(__INSTANCE, 6, 7, String.class, "assessmentDate");

  /**
   * toSyncType follows assessmentDate with model id 9 rather than 8; no property in this class
   * uses id 8.
   */
  public static final Property<DBPlanningAssessment> toSyncType =
      new Property<>(__INSTANCE, 7, 9, String.class, "toSyncType");

  /**
   * Order matches ordinals 0 to 7, so each property's index in this array equals its second
   * constructor argument.
   */
  @SuppressWarnings("unchecked")
  public static final Property<DBPlanningAssessment>[] __ALL_PROPERTIES = new Property[]{
      objectId,
      uuid,
      member,
      disciplineId,
      libraryBookId,
      chaptersIds,
      assessmentDate,
      toSyncType
  };

  public static final Property<DBPlanningAssessment> __ID_PROPERTY = objectId;

  @Override
  public Class<DBPlanningAssessment> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    // Same 36 as __ENTITY_ID, kept as a separate literal.
    return 36;
  }

  @Override
  public String getEntityName() {
    return "DBPlanningAssessment";
  }

  @Override
  public String getDbName() {
    return "DBPlanningAssessment";
  }

  @Override
  public Property<DBPlanningAssessment>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<DBPlanningAssessment> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<DBPlanningAssessment> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<DBPlanningAssessment> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  /**
   * Reads the key through getObjectId() rather than a field access. A null object throws
   * NullPointerException.
   */
  static final class DBPlanningAssessmentIdGetter implements IdGetter<DBPlanningAssessment> {
    @Override
    public long getId(DBPlanningAssessment object) {
      return object.getObjectId();
    }
  }

  static final DBPlanningAssessmentIdGetter __ID_GETTER = new DBPlanningAssessmentIdGetter();
  /**
   * Returned by getCursorFactory, which is reached only after this class has finished
   * initializing.
   */
  public static final CursorFactory<DBPlanningAssessment> __CURSOR_FACTORY = new DBPlanningAssessmentCursor.Factory();

}
