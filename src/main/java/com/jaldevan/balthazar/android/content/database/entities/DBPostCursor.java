/*
 * Writes DBPost objects into an ObjectBox store. put reads each string field, sends the fields
 * through two native collect calls and stores the returned id back on the entity. The property ids
 * come from DBPost_ and are cached once when this class loads.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DBPost.
 */
public final class DBPostCursor extends Cursor<DBPost> {
    private static final DBPost_.DBPostIdGetter ID_GETTER = DBPost_.__ID_GETTER;


    
    private final static int __ID_id = DBPost_.id.id;
    private final static int __ID_libraryBookId = DBPost_.libraryBookId.id;
    private final static int __ID_title = DBPost_.title.id;
    private final static int __ID_contentType = DBPost_.contentType.id;
    private final static int __ID_rawJson = DBPost_.rawJson.id;
    private final static int __ID_updatedAt = DBPost_.updatedAt.id;

    public DBPostCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBPost_.__INSTANCE, boxStore);
    }

    /**
     * Delegates to DBPost_'s shared getter, so the id is whatever getObjectId returns.
     */
    @Override
    public long getId(DBPost entity) {
        return ID_GETTER.getId(entity);
    }

    /**
    * Puts an object into its box.
    *
    * @return The ID of the object within its box.
    */
    @Override
    public long put(DBPost entity) {
        // A property id of 0 tells the collect call to skip that slot, so a null field is left out
        // of the record. When title is null, __id3 is 0; a non-null title passes its id 9 instead.
        String id = entity.getId();
        int __id = id != null ? __ID_id : 0;
        String libraryBookId = entity.getLibraryBookId();
        int __id2 = libraryBookId != null ? __ID_libraryBookId : 0;
        String title = entity.getTitle();
        int __id3 = title != null ? __ID_title : 0;
        String contentType = entity.getContentType();
        int __id4 = contentType != null ? __ID_contentType : 0;

        // PUT_FLAG_FIRST opens the put with the first four strings. The later call carries the
        // rest and ends the put with PUT_FLAG_COMPLETE.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id, id, __id2, libraryBookId, __id3, title, __id4, contentType);

        String rawJson = entity.getRawJson();
        int __id5 = rawJson != null ? __ID_rawJson : 0;
        String updatedAt = entity.getUpdatedAt();
        int __id6 = updatedAt != null ? __ID_updatedAt : 0;

        // The unused slots get id 0 and empty values, so only rawJson and updatedAt are added
        // here. The call takes the entity's current object id and returns the id actually stored;
        // under ObjectBox rules, an id of 0 asks the store to assign a new one.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE, __id5, rawJson, __id6, updatedAt, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back means a second put of the same object updates its record instead of
        // adding another.
        entity.setObjectId(__assignedId);

        return __assignedId;
    }

    /**
     * Reached through DBPost_.__CURSOR_FACTORY, so the store can wrap a native cursor handle in a
     * DBPostCursor.
     */
    static final class Factory implements CursorFactory<DBPost> {
        @Override
        public Cursor<DBPost> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DBPostCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
