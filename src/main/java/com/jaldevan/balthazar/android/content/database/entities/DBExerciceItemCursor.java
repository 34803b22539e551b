/*
 * Writes DBExerciceItem entities to an ObjectBox store through a native cursor, using the property
 * ids from DBExerciceItem_. put sends six nullable strings in two collect calls. The first is
 * flagged PUT_FLAG_FIRST and the last PUT_FLAG_COMPLETE, which stores the object and returns its
 * id. The Factory lets the store create this cursor for each transaction.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DBExerciceItemCursor extends Cursor<DBExerciceItem> {
  // Id Getter
  private final static DBExerciceItem_.DBExerciceItemIdGetter ID_GETTER = DBExerciceItem_.__ID_GETTER;

  private final static int __ID_id = DBExerciceItem_.id.id;
  private final static int __ID_libraryBookId = DBExerciceItem_.libraryBookId.id;
  private final static int __ID_memberId = DBExerciceItem_.memberId.id;
  private final static int __ID_updatedAt = DBExerciceItem_.updatedAt.id;
  private final static int __ID_itemType = DBExerciceItem_.itemType.id;
  private final static int __ID_rawJson = DBExerciceItem_.rawJson.id;

  public DBExerciceItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, DBExerciceItem_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(DBExerciceItem entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(DBExerciceItem entity) {
    String id = entity.getId();
    int __id1 = id != null ? __ID_id : 0;
    String libraryBookId = entity.getLibraryBookId();
    int __id2 = libraryBookId != null ? __ID_libraryBookId : 0;
    String memberId = entity.getMemberId();
    int __id3 = memberId != null ? __ID_memberId : 0;
    String updatedAt = entity.getUpdatedAt();
    int __id5 = updatedAt != null ? __ID_updatedAt : 0;

    // Opens the put sequence. With no list property here, this four-string call carries
    // PUT_FLAG_FIRST, and each null string has id 0 and is skipped.
    collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, id, __id2, libraryBookId, __id3, memberId, __id5, updatedAt);

    String itemType = entity.getItemType();
    int __id6 = itemType != null ? __ID_itemType : 0;
    String rawJson = entity.getRawJson();
    int __id7 = rawJson != null ? __ID_rawJson : 0;

    // Only the first two string slots are used; every remaining string, byte array, long, int,
    // float and double slot is passed id 0 and ignored. The key from getObjectId decides between
    // insert and update.
    long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE, __id6, itemType, __id7, rawJson,
            0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0);
    // Writes the assigned id back so the object stays linked to its stored row.
    entity.setObjectId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<DBExerciceItem> {
    @Override
    public Cursor<DBExerciceItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new DBExerciceItemCursor(tx, cursor, boxStore);
    }
  }
}
