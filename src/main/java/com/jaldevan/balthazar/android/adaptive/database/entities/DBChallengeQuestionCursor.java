/*
 * Writes DBChallengeQuestion rows into ObjectBox in one native call that both opens and completes
 * the put. The two strings and the nullable Float difficulty may be skipped. badge, group and
 * numberStars are plain ints passed with their fixed property ids, so they are stored even when 0.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DBChallengeQuestion. Property ids come from DBChallengeQuestion_.
 */
public final class DBChallengeQuestionCursor extends Cursor<DBChallengeQuestion> {
    private static final DBChallengeQuestion_.DBChallengeQuestionIdGetter ID_GETTER = DBChallengeQuestion_.__ID_GETTER;

    private final static int __ID_id = DBChallengeQuestion_.id.id;
    private final static int __ID_challengeId = DBChallengeQuestion_.challengeId.id;
    private final static int __ID_uniqueDifficultyParameter = DBChallengeQuestion_.uniqueDifficultyParameter.id;
    private final static int __ID_badge = DBChallengeQuestion_.badge.id;
    private final static int __ID_group = DBChallengeQuestion_.group.id;
    private final static int __ID_numberStars = DBChallengeQuestion_.numberStars.id;

    public DBChallengeQuestionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBChallengeQuestion_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBChallengeQuestion entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBChallengeQuestion entity) {
        String id = entity.getId();
        int __id2 = id != null ? __ID_id : 0;
        String challengeId = entity.getChallengeId();
        int __id3 = challengeId != null ? __ID_challengeId : 0;
        Float uniqueDifficultyParameter = entity.getUniqueDifficultyParameter();
        // A null difficulty gets property id 0, so the native call skips it.
        int __id4 = uniqueDifficultyParameter != null ? __ID_uniqueDifficultyParameter : 0;
        // The ternary keeps a null Float from being unboxed: with id 0 the literal 0 is passed
        // instead. A difficulty of 1.5 is written under its property id, while null leaves the
        // property unset rather than storing 0.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, id, __id3, challengeId, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, __ID_badge, entity.getBadge(),
                __ID_group, entity.getGroup(), __ID_numberStars, entity.getNumberStars(),
                __id4, __id4 != 0 ? uniqueDifficultyParameter : 0, 0, 0.0);
        // The returned id is written back, so the entity now refers to its stored row and a later
        // put updates it.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBChallengeQuestion> {
        @Override
        public Cursor<DBChallengeQuestion> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBChallengeQuestionCursor(tx, cursor, boxStore);
        }
    }
}
