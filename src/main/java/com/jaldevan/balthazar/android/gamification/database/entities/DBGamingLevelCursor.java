/*
 * Writes DBGamingLevel objects to ObjectBox in a single collect313311 call. The two JSON strings
 * fill string slots, the optional membersCount a long slot, and level, xp and hasPendingBadge the
 * int slots, with the boolean sent as 1 or 0. The id ObjectBox assigns is written back onto the
 * entity.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DBGamingLevel. Property ids come from DBGamingLevel_.
 */
public final class DBGamingLevelCursor extends Cursor<DBGamingLevel> {
    private static final DBGamingLevel_.DBGamingLevelIdGetter ID_GETTER = DBGamingLevel_.__ID_GETTER;

    private final static int __ID_level = DBGamingLevel_.level.id;
    private final static int __ID_xp = DBGamingLevel_.xp.id;
    private final static int __ID_freeBonusesAsJson = DBGamingLevel_.freeBonusesAsJson.id;
    private final static int __ID_premiumBonusesAsJson = DBGamingLevel_.premiumBonusesAsJson.id;
    private final static int __ID_membersCount = DBGamingLevel_.membersCount.id;
    private final static int __ID_hasPendingBadge = DBGamingLevel_.hasPendingBadge.id;

    public DBGamingLevelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBGamingLevel_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBGamingLevel entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBGamingLevel entity) {
        String freeBonusesAsJson = entity.getFreeBonusesAsJson();
        int __id4 = freeBonusesAsJson != null ? __ID_freeBonusesAsJson : 0;
        String premiumBonusesAsJson = entity.getPremiumBonusesAsJson();
        int __id5 = premiumBonusesAsJson != null ? __ID_premiumBonusesAsJson : 0;
        // membersCount is a boxed Long that may be null. In that case its id is 0 and 0 is passed
        // instead of unboxing, which would throw, so a null count is skipped rather than stored as
        // 0.
        Long membersCount = entity.getMembersCount();
        int __id6 = membersCount != null ? __ID_membersCount : 0;
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id4, freeBonusesAsJson, __id5, premiumBonusesAsJson, 0, null, 0, null,
                __id6, __id6 != 0 ? membersCount : 0, 0, 0L, 0, 0L, __ID_level, entity.getLevel(),
                __ID_xp, entity.getXp(), __ID_hasPendingBadge, entity.getHasPendingBadge() ? 1 : 0, 0, 0.0F, 0, 0.0);
        // Once set, the object id makes later puts of this instance update the same record; 0
        // makes ObjectBox insert a new one and assign its id.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBGamingLevel> {
        @Override
        public Cursor<DBGamingLevel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBGamingLevelCursor(tx, cursor, boxStore);
        }
    }
}
