/*
 * Writes DBMemberAdaptiveValue rows into ObjectBox in three native calls that form one put. The
 * first, flagged FIRST, carries the four strings. A middle call with no flags carries the average
 * grade and the ranking score. The last, flagged COMPLETE, carries isSynced, chapterCompletion and
 * the objectId, and returns the row id that is copied back. FIRST has to open the sequence and
 * COMPLETE has to close it, because only the completing call finishes the put.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DBMemberAdaptiveValue. Property ids come from DBMemberAdaptiveValue_.
 */
public final class DBMemberAdaptiveValueCursor extends Cursor<DBMemberAdaptiveValue> {
    private static final DBMemberAdaptiveValue_.DBMemberAdaptiveValueIdGetter ID_GETTER = DBMemberAdaptiveValue_.__ID_GETTER;

    private final static int __ID_isSynced = DBMemberAdaptiveValue_.isSynced.id;
    private final static int __ID_member = DBMemberAdaptiveValue_.member.id;
    private final static int __ID_chapterCategoryId = DBMemberAdaptiveValue_.chapterCategoryId.id;
    private final static int __ID_chapterCompletion = DBMemberAdaptiveValue_.chapterCompletion.id;
    private final static int __ID_chapterAverageGrade = DBMemberAdaptiveValue_.chapterAverageGrade.id;
    private final static int __ID_lastAppEventQuizDate = DBMemberAdaptiveValue_.lastAppEventQuizDate.id;
    /**
     * These constants are property ids, not ordinals. chapterRankingScore has id 6 and
     * lastAppEventQuizDate id 7, the reverse of their positions in the property array, so they
     * must be read through .id.
     */
    private final static int __ID_chapterRankingScore = DBMemberAdaptiveValue_.chapterRankingScore.id;
    private final static int __ID_lastRecommendationDate = DBMemberAdaptiveValue_.lastRecommendationDate.id;

    public DBMemberAdaptiveValueCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBMemberAdaptiveValue_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBMemberAdaptiveValue entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBMemberAdaptiveValue entity) {
        String member = entity.getMember();
        int __id2 = member != null ? __ID_member : 0;
        String chapterCategoryId = entity.getChapterCategoryId();
        int __id3 = chapterCategoryId != null ? __ID_chapterCategoryId : 0;
        String lastAppEventQuizDate = entity.getLastAppEventQuizDate();
        int __id7 = lastAppEventQuizDate != null ? __ID_lastAppEventQuizDate : 0;
        String lastRecommendationDate = entity.getLastRecommendationDate();
        int __id8 = lastRecommendationDate != null ? __ID_lastRecommendationDate : 0;
        // The key is 0 because the objectId is passed only by the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, member, __id3, chapterCategoryId, __id7, lastAppEventQuizDate, __id8, lastRecommendationDate);

        Float chapterAverageGrade = entity.getChapterAverageGrade();
        int __id5 = chapterAverageGrade != null ? __ID_chapterAverageGrade : 0;
        Float chapterRankingScore = entity.getChapterRankingScore();
        int __id6 = chapterRankingScore != null ? __ID_chapterRankingScore : 0;
        // A null Float gets id 0 and the literal 0 in place of its value, which both skips the
        // property and avoids unboxing null. For example, a grade of 0.75 with a null ranking
        // score writes only the grade.
        collect002033(cursor, 0, 0, 0, 0, 0, 0, __id5, __id5 != 0 ? chapterAverageGrade : 0, __id6, __id6 != 0 ? chapterRankingScore : 0, 0, 0, 0, 0, 0, 0, 0, 0);

        Float chapterCompletion = entity.getChapterCompletion();
        int __id4 = chapterCompletion != null ? __ID_chapterCompletion : 0;
        // isSynced has no null case and is written on every put, as 1 for true and 0 for false.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, __ID_isSynced, entity.isSynced() ? 1 : 0,
                0, 0, 0, 0, __id4, __id4 != 0 ? chapterCompletion : 0, 0, 0.0);
        // Copying the id back lets the next put of this object update the same row.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBMemberAdaptiveValue> {
        @Override
        public Cursor<DBMemberAdaptiveValue> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBMemberAdaptiveValueCursor(tx, cursor, boxStore);
        }
    }
}
