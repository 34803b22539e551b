/*
 * Writes DBGamingStreakHistoryDate objects to ObjectBox. put sends historyDate and bonus, both
 * strings, in one collect313311 call flagged as first and complete, and copies the returned id
 * onto the entity. The Factory gives ObjectBox a way to build this cursor per transaction.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DBGamingStreakHistoryDate. Property ids come from DBGamingStreakHistoryDate_.
 */
public final class DBGamingStreakHistoryDateCursor extends Cursor<DBGamingStreakHistoryDate> {
    private static final DBGamingStreakHistoryDate_.DBGamingStreakHistoryDateIdGetter ID_GETTER = DBGamingStreakHistoryDate_.__ID_GETTER;

    private final static int __ID_historyDate = DBGamingStreakHistoryDate_.historyDate.id;
    private final static int __ID_bonus = DBGamingStreakHistoryDate_.bonus.id;

    public DBGamingStreakHistoryDateCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBGamingStreakHistoryDate_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBGamingStreakHistoryDate entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBGamingStreakHistoryDate entity) {
        String historyDate = entity.getHistoryDate();
        // Null strings get property id 0, so their slot is skipped and nothing is written for
        // them.
        int __id2 = historyDate != null ? __ID_historyDate : 0;
        String bonus = entity.getBonus();
        int __id3 = bonus != null ? __ID_bonus : 0;
        // Only the first two string slots are used and every other slot has id 0. The entity's
        // current object id is the key, with 0 meaning a new object.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, historyDate, __id3, bonus, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F,
                0, 0.0);
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBGamingStreakHistoryDate> {
        @Override
        public Cursor<DBGamingStreakHistoryDate> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBGamingStreakHistoryDateCursor(tx, cursor, boxStore);
        }
    }
}
