/*
 * Writes DBExercise entities to an ObjectBox store through a native cursor, using the property ids
 * from DBExercise_. put sends the itemsIds list first under PUT_FLAG_FIRST, then two unflagged
 * batches of four nullable strings, then rawJson under PUT_FLAG_COMPLETE. The final call stores
 * the object and returns its id, and the native put expects this order of first, middle and final
 * calls. The Factory builds this cursor for a transaction.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class DBExerciseCursor extends Cursor<DBExercise> {
  // Id Getter
  private final static DBExercise_.DBExerciseIdGetter ID_GETTER = DBExercise_.__ID_GETTER;

  private final static int __ID_id = DBExercise_.id.id;
  private final static int __ID_libraryBookId = DBExercise_.libraryBookId.id;
  private final static int __ID_memberId = DBExercise_.memberId.id;
  private final static int __ID_updatedAt = DBExercise_.updatedAt.id;
  private final static int __ID_mode = DBExercise_.mode.id;
  private final static int __ID_parentId = DBExercise_.parentId.id;
  private final static int __ID_chapterId = DBExercise_.chapterId.id;
  private final static int __ID_disciplineId = DBExercise_.disciplineId.id;
  private final static int __ID_itemsIds = DBExercise_.itemsIds.id;
  private final static int __ID_rawJson = DBExercise_.rawJson.id;

  public DBExerciseCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, DBExercise_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(DBExercise entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(DBExercise entity) {
    List<String> itemsIds = entity.getItemsIds();
    // A null list passes id 0, which leaves itemsIds unwritten.
    int __id10 = itemsIds != null ? __ID_itemsIds : 0;
    // Being first, this call opens the put sequence.
    collectStringList(cursor, 0, PUT_FLAG_FIRST, __id10, itemsIds);

    String id = entity.getId();
    int __id1 = id != null ? __ID_id : 0;
    String libraryBookId = entity.getLibraryBookId();
    int __id2 = libraryBookId != null ? __ID_libraryBookId : 0;
    String memberId = entity.getMemberId();
    int __id3 = memberId != null ? __ID_memberId : 0;
    String updatedAt = entity.getUpdatedAt();
    int __id5 = updatedAt != null ? __ID_updatedAt : 0;

    // Middle calls carry no flag; only the first and last calls of a put set one. Null strings get
    // id 0 and are skipped.
    collect400000(cursor, 0, 0, __id1, id, __id2, libraryBookId, __id3, memberId, __id5, updatedAt);

    String mode = entity.getMode();
    int __id6 = mode != null ? __ID_mode : 0;
    String parentId = entity.getParentId();
    int __id7 = parentId != null ? __ID_parentId : 0;
    String chapterId = entity.getChapterId();
    int __id8 = chapterId != null ? __ID_chapterId : 0;
    String disciplineId = entity.getDisciplineId();
    int __id9 = disciplineId != null ? __ID_disciplineId : 0;

    // A second batch of four string slots holds mode, parentId, chapterId and disciplineId, again
    // skipping any null.
    collect400000(cursor, 0, 0, __id6, mode, __id7, parentId, __id8, chapterId, __id9, disciplineId);

    String rawJson = entity.getRawJson();
    int __id11 = rawJson != null ? __ID_rawJson : 0;

    // Only the first string slot is used; every other slot has id 0. The key from getObjectId
    // decides between insert and update, and the returned value is the object's id in the store.
    long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE, __id11, rawJson, 0, null, 0, null,
            0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0);
    // The id is written back so that a later put of the same object updates it rather than
    // inserting a new one.
    entity.setObjectId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<DBExercise> {
    @Override
    public Cursor<DBExercise> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new DBExerciseCursor(tx, cursor, boxStore);
    }
  }
}
