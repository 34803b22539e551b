/*
 * Writes DBAdaptiveNextCategory rows into ObjectBox. The factory builds this cursor for a
 * transaction, and getId reads the objectId through the id getter shared with
 * DBAdaptiveNextCategory_. put sends both strings in one native call, which also completes the
 * write and returns the row id that is copied back onto the entity.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DBAdaptiveNextCategory. Property ids come from DBAdaptiveNextCategory_.
 */
public final class DBAdaptiveNextCategoryCursor extends Cursor<DBAdaptiveNextCategory> {
    private static final DBAdaptiveNextCategory_.DBAdaptiveNextCategoryIdGetter ID_GETTER = DBAdaptiveNextCategory_.__ID_GETTER;

    private final static int __ID_categoryId = DBAdaptiveNextCategory_.categoryId.id;
    private final static int __ID_rawJson = DBAdaptiveNextCategory_.rawJson.id;

    public DBAdaptiveNextCategoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBAdaptiveNextCategory_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBAdaptiveNextCategory entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBAdaptiveNextCategory entity) {
        String categoryId = entity.getCategoryId();
        // A property id of 0 makes the native call skip that pair, so a null categoryId is left
        // unwritten rather than stored.
        int __id2 = categoryId != null ? __ID_categoryId : 0;
        String rawJson = entity.getRawJson();
        int __id3 = rawJson != null ? __ID_rawJson : 0;
        // FIRST and COMPLETE together make this a single-call put, and an objectId of 0 asks
        // ObjectBox to assign a new id.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, categoryId, __id3, rawJson, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F,
                0, 0.0);
        // Copying the id back means a later put of the same object updates this row instead of
        // adding one.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBAdaptiveNextCategory> {
        @Override
        public Cursor<DBAdaptiveNextCategory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBAdaptiveNextCategoryCursor(tx, cursor, boxStore);
        }
    }
}
