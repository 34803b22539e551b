/*
 * Writes DBGamingAutomaticBonusActivated objects to ObjectBox. put reads the two string properties
 * and sends them in one native collect call that both starts and completes the write. It then
 * stores the id ObjectBox returns on the entity. The nested Factory lets ObjectBox build this
 * cursor for a transaction.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DBGamingAutomaticBonusActivated. Property ids come from DBGamingAutomaticBonusActivated_.
 */
public final class DBGamingAutomaticBonusActivatedCursor extends Cursor<DBGamingAutomaticBonusActivated> {
    private static final DBGamingAutomaticBonusActivated_.DBGamingAutomaticBonusActivatedIdGetter ID_GETTER = DBGamingAutomaticBonusActivated_.__ID_GETTER;

    /**
     * Property ids are read once from the entity's metadata class and reused by every put.
     */
    private final static int __ID_bonusId = DBGamingAutomaticBonusActivated_.bonusId.id;
    private final static int __ID_expiresAt = DBGamingAutomaticBonusActivated_.expiresAt.id;

    public DBGamingAutomaticBonusActivatedCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBGamingAutomaticBonusActivated_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBGamingAutomaticBonusActivated entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBGamingAutomaticBonusActivated entity) {
        String bonusId = entity.getBonusId();
        // A null value gets property id 0, which tells the collect call to skip that slot, so the
        // property is left unset.
        int __id2 = bonusId != null ? __ID_bonusId : 0;
        String expiresAt = entity.getExpiresAt();
        int __id3 = expiresAt != null ? __ID_expiresAt : 0;
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, bonusId, __id3, expiresAt, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F,
                0, 0.0);
        // With the assigned id written back, a later put of the same instance updates it; an
        // object id of 0 is inserted as new.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBGamingAutomaticBonusActivated> {
        @Override
        public Cursor<DBGamingAutomaticBonusActivated> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBGamingAutomaticBonusActivatedCursor(tx, cursor, boxStore);
        }
    }
}
