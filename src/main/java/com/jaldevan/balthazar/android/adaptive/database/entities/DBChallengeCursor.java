/*
 * Writes DBChallenge rows into ObjectBox in two native calls that make up one put. The five
 * strings do not fit in one call. The first call, flagged FIRST, carries id, appId, disciplineId
 * and title. The second, flagged COMPLETE, carries iconId together with the objectId and returns
 * the row id, which is written back to the entity.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DBChallenge. Property ids come from DBChallenge_.
 */
public final class DBChallengeCursor extends Cursor<DBChallenge> {
    private static final DBChallenge_.DBChallengeIdGetter ID_GETTER = DBChallenge_.__ID_GETTER;

    private final static int __ID_id = DBChallenge_.id.id;
    private final static int __ID_appId = DBChallenge_.appId.id;
    private final static int __ID_disciplineId = DBChallenge_.disciplineId.id;
    private final static int __ID_title = DBChallenge_.title.id;
    private final static int __ID_iconId = DBChallenge_.iconId.id;

    public DBChallengeCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBChallenge_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBChallenge entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBChallenge entity) {
        String id = entity.getId();
        // A null string gets property id 0, and the native call then skips that pair, so the
        // property stays unset.
        int __id2 = id != null ? __ID_id : 0;
        String appId = entity.getAppId();
        int __id3 = appId != null ? __ID_appId : 0;
        String disciplineId = entity.getDisciplineId();
        int __id4 = disciplineId != null ? __ID_disciplineId : 0;
        String title = entity.getTitle();
        int __id6 = title != null ? __ID_title : 0;
        // The key is 0 because only the completing call passes the objectId, and the put stays
        // open until that call ends it.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, id, __id3, appId, __id4, disciplineId, __id6, title);

        String iconId = entity.getIconId();
        int __id7 = iconId != null ? __ID_iconId : 0;
        // The unused string, long, int, float and double slots are passed with id 0, so nothing
        // else is written.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                __id7, iconId, 0, null, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Copying the assigned id back lets a later put of the same object update its row instead
        // of adding one.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBChallenge> {
        @Override
        public Cursor<DBChallenge> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBChallengeCursor(tx, cursor, boxStore);
        }
    }
}
