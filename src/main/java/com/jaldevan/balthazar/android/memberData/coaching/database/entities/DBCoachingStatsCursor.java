/*
 * Writes DBCoachingStats rows through a native ObjectBox cursor. put sends the four strings first,
 * with PUT_FLAG_FIRST, then isTotal, then averageGrade, and then the longs, ints and globalScore
 * in a closing call with PUT_FLAG_COMPLETE. That last call returns the row id, which is written
 * back into objectId. The Factory lets the store create this cursor per transaction.
 */
package com.jaldevan.balthazar.android.memberData.coaching.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DBCoachingStats. Property ids come from DBCoachingStats_.
 */
public final class DBCoachingStatsCursor extends Cursor<DBCoachingStats> {
    /**
     * Supplies the entity's id to getId.
     */
    private static final DBCoachingStats_.DBCoachingStatsIdGetter ID_GETTER = DBCoachingStats_.__ID_GETTER;

    /**
     * Each property id is cached once from DBCoachingStats_; put passes an id to name the column
     * that each value goes to.
     */
    private final static int __ID_member = DBCoachingStats_.member.id;
    private final static int __ID_isSynced = DBCoachingStats_.isSynced.id;
    private final static int __ID_historyDate = DBCoachingStats_.historyDate.id;
    private final static int __ID_minutes = DBCoachingStats_.minutes.id;
    private final static int __ID_streak = DBCoachingStats_.streak.id;
    private final static int __ID_globalScore = DBCoachingStats_.globalScore.id;
    private final static int __ID_objectiveValue = DBCoachingStats_.objectiveValue.id;
    private final static int __ID_minutesPerWeek = DBCoachingStats_.minutesPerWeek.id;
    private final static int __ID_appId = DBCoachingStats_.appId.id;
    private final static int __ID_totalInMinutes = DBCoachingStats_.totalInMinutes.id;
    private final static int __ID_averageGrade = DBCoachingStats_.averageGrade.id;
    private final static int __ID_totalInMinutesThisWeek = DBCoachingStats_.totalInMinutesThisWeek.id;
    private final static int __ID_isTotal = DBCoachingStats_.isTotal.id;

    public DBCoachingStatsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBCoachingStats_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBCoachingStats entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBCoachingStats entity) {
        // A null string passes property id 0, so its slot carries nothing and the column stays
        // null. The mappers in this package turn a null appId into an empty string before it gets
        // here.
        String member = entity.getMember();
        int __id2 = member != null ? __ID_member : 0;
        String historyDate = entity.getHistoryDate();
        int __id4 = historyDate != null ? __ID_historyDate : 0;
        String objectiveValue = entity.getObjectiveValue();
        int __id8 = objectiveValue != null ? __ID_objectiveValue : 0;
        String appId = entity.getAppId();
        int __id11 = appId != null ? __ID_appId : 0;
        // PUT_FLAG_FIRST opens the put; every later call must go to the same native cursor before
        // the closing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, member, __id4, historyDate, __id8, objectiveValue, __id11, appId);

        // isTotal is passed as an int, 1 or 0; the other slots of this call are empty.
        collect004000(cursor, 0, 0, __ID_isTotal, entity.isTotal() ? 1 : 0, 0, 0, 0, 0, 0, 0);

        // Only averageGrade is filled in this call; the next call carries globalScore.
        collect002033(cursor, 0, 0, 0, 0, 0, 0, __ID_averageGrade, entity.getAverageGrade(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        // PUT_FLAG_COMPLETE ends the put. minutes, totalInMinutes and totalInMinutesThisWeek go as
        // longs; isSynced (as 1 or 0), streak, minutesPerWeek and globalScore fill the other
        // slots. objectId 0 makes the store add a new row, while any other value overwrites that
        // row.
        long __assignedId = collect313311(cursor, entity.objectId, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null, __ID_minutes, entity.getMinutes(),
                __ID_totalInMinutes, entity.getTotalInMinutes(),
                __ID_totalInMinutesThisWeek, entity.getTotalInMinutesThisWeek(),
                __ID_isSynced, entity.isSynced() ? 1 : 0, __ID_streak, entity.getStreak(),
                __ID_minutesPerWeek, entity.getMinutesPerWeek(), __ID_globalScore, entity.getGlobalScore(), 0, 0.0);
        // Writing the id back makes a second put of the same object update its row.
        entity.objectId = __assignedId;
        return __assignedId;
    }

    /**
     * Builds this cursor for a transaction and a native cursor handle.
     */
    static final class Factory implements CursorFactory<DBCoachingStats> {
        @Override
        public Cursor<DBCoachingStats> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBCoachingStatsCursor(tx, cursor, boxStore);
        }
    }
}
