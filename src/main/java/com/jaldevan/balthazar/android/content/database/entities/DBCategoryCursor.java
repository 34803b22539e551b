/*
 * Writes DBCategory entities into an ObjectBox store through a native cursor, using the property
 * ids that DBCategory_ defines. put sends the entity's fields to the native side in three collect
 * calls that must run in a fixed order. The first carries PUT_FLAG_FIRST, the middle one carries
 * no flag, and the last carries PUT_FLAG_COMPLETE, which stores the object and returns its id. The
 * Factory lets the store build this cursor for a given transaction, and getId reads the key
 * through DBCategory_'s id getter.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class DBCategoryCursor extends Cursor<DBCategory> {
  // Id Getter
  private final static DBCategory_.DBCategoryIdGetter ID_GETTER = DBCategory_.__ID_GETTER;

  /**
   * These are property ids, not ordinals, because the native put is keyed by id; displayHome, for
   * example, resolves to 10 although it is the sixth property.
   */
  private final static int __ID_id = DBCategory_.id.id;
  private final static int __ID_libraryBookId = DBCategory_.libraryBookId.id;
  private final static int __ID_title = DBCategory_.title.id;
  private final static int __ID_contentType = DBCategory_.contentType.id;
  private final static int __ID_displayHome = DBCategory_.displayHome.id;
  private final static int __ID_rawJson = DBCategory_.rawJson.id;
  private final static int __ID_hasPost = DBCategory_.hasPost.id;
  private final static int __ID_hasQuiz = DBCategory_.hasQuiz.id;
  private final static int __ID_children = DBCategory_.children.id;
  private final static int __ID_categoriesDescendants = DBCategory_.categoriesDescendants.id;
  private final static int __ID_updatedAt = DBCategory_.updatedAt.id;
  private final static int __ID_studyContent = DBCategory_.studyContent.id;

  public DBCategoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, DBCategory_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(DBCategory entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(DBCategory entity) {
    List<String> children = entity.getChildren();
    // A null list passes property id 0, which tells the native side to skip the slot, so the
    // property is left unwritten.
    int __id11 = children != null ? __ID_children : 0;
    // Opens the put sequence, so this call carries PUT_FLAG_FIRST.
    collectStringList(cursor, 0, PUT_FLAG_FIRST, __id11, children);

    String id = entity.getId();
    int __id1 = id != null ? __ID_id : 0;
    String libraryBookId = entity.getLibraryBookId();
    int __id2 = libraryBookId != null ? __ID_libraryBookId : 0;
    String title = entity.getTitle();
    int __id3 = title != null ? __ID_title : 0;
    String contentType = entity.getContentType();
    int __id5 = contentType != null ? __ID_contentType : 0;

    // Fills four string slots with no flag, as a middle call of the sequence; any null string has
    // id 0 and is left out.
    collect400000(cursor, 0, 0, __id1, id, __id2, libraryBookId, __id3, title, __id5, contentType);

    String rawJson = entity.getRawJson();
    int __id7 = rawJson != null ? __ID_rawJson : 0;
    String categoriesDescendants = entity.getCategoriesDescendants();
    int __id10 = categoriesDescendants != null ? __ID_categoriesDescendants : 0;
    String updatedAt = entity.getUpdatedAt();
    int __id12 = updatedAt != null ? __ID_updatedAt : 0;
    Boolean displayHome = entity.getDisplayHome();
    // For the nullable Booleans, id 0 both skips the slot and, through the && short-circuit in the
    // call below, keeps a null from being unboxed.
    int __id6 = displayHome != null ? __ID_displayHome : 0;
    Boolean hasPost = entity.getHasPost();
    int __id8 = hasPost != null ? __ID_hasPost : 0;
    Boolean hasQuiz = entity.getHasQuiz();
    int __id9 = hasQuiz != null ? __ID_hasQuiz : 0;

    // The slots run as three strings, one byte array (unused here), three longs holding the
    // Booleans as 1 or 0, three ints, one float and one double. studyContent is a primitive
    // boolean, so its id is always passed and false is stored as 0. The key from getObjectId
    // decides between insert and update; a key of 0 gets a fresh id from the store.
    long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE, __id7, rawJson, __id10, categoriesDescendants,
            __id12, updatedAt, 0, null, __id6, __id6 != 0 && displayHome ? 1L : 0L, __id8, __id8 != 0 && hasPost ? 1L : 0L, __id9, __id9 != 0 && hasQuiz ? 1L : 0L,
            __ID_studyContent, entity.getStudyContent() ? 1 : 0, 0, 0, 0, 0, 0, 0.0f, 0, 0);
    // The assigned id is written back so that a later put of the same object updates it instead of
    // inserting a new one.
    entity.setObjectId(__assignedId);
    return __assignedId;
  }

  static final class Factory implements CursorFactory<DBCategory> {
    @Override
    public Cursor<DBCategory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new DBCategoryCursor(tx, cursor, boxStore);
    }
  }
}
