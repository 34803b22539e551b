/*
 * Writes DBChallengeProgression objects into an ObjectBox store through a native cursor. put reads
 * each field of the entity, turns the data map into its stored form with a DataMapConverter, and
 * sends the values in two collect calls. It then writes the id that the store returns back onto
 * the entity. The property ids come from DBChallengeProgression_, so both classes must agree on
 * each id.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

/**
 * Cursor class for {@link DBChallengeProgression_}.
 */

public final class DBChallengeProgressionCursor extends Cursor<DBChallengeProgression> {
    /**
     * Reads objectId from an entity; the same getter instance is shared with
     * DBChallengeProgression_.
     */
    private final static DBChallengeProgression_.DBChallengeProgressionIdGetter ID_GETTER = DBChallengeProgression_.__ID_GETTER;

    /**
     * Property ids as set in DBChallengeProgression_, e.g. member is 4 and isSynced is 9; they
     * must equal the ids in the model that MyObjectBox builds.
     */
    private final static int __ID_member = DBChallengeProgression_.member.id;
    private final static int __ID_contentId = DBChallengeProgression_.contentId.id;
    private final static int __ID_type = DBChallengeProgression_.type.id;
    private final static int __ID_data = DBChallengeProgression_.data.id;
    private final static int __ID_userUpdateAt = DBChallengeProgression_.userUpdateAt.id;
    private final static int __ID_isSynced = DBChallengeProgression_.isSynced.id;

    /**
     * One converter per cursor, used only in put to turn the data map into the String value the
     * store holds.
     */
    private final DataMapConverter dataConverter = new DataMapConverter();

    public DBChallengeProgressionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBChallengeProgression_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBChallengeProgression entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBChallengeProgression entity) {
        String member = entity.member;
        // A null field is passed with property id 0 and a null value, so no value is collected for
        // it; the same pattern repeats for each nullable field below.
        int __id1 = member != null ? __ID_member : 0;
        String contentId = entity.contentId;
        int __id2 = contentId != null ? __ID_contentId : 0;
        String type = entity.type;
        int __id3 = type != null ? __ID_type : 0;
        Map<String, Object> data = entity.data;
        int __id4 = data != null ? __ID_data : 0;
        // The put is split over two native calls: this first one passes no object id and carries
        // the four properties stored as strings, and data is converted only when non-null, so the
        // converter never receives null.
        collect400000(cursor, 0, 1, __id1, member, __id2, contentId, __id3, type, __id4, __id4 != 0 ? dataConverter.convertToDatabaseValue(data) : null);
        String userUpdateAt = entity.userUpdateAt;
        int __id5 = userUpdateAt != null ? __ID_userUpdateAt : 0;
        // The second call passes the entity's objectId, adds userUpdateAt and isSynced, which goes
        // in a long slot as 1 or 0, and gives every unused slot id 0. It returns the id the store
        // used, which for an objectId of 0 is a newly assigned one.
        long __assignedId = collect313311(cursor, entity.getObjectId(), 2, __id5, userUpdateAt, 0, null, 0, null, 0, null, __ID_isSynced, entity.isSynced ? 1L : 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Written back so that a later put of the same object updates its stored row instead of
        // adding a new one.
        entity.setObjectId(__assignedId);

        return __assignedId;
    }

    /**
     * Handed to ObjectBox through DBChallengeProgression_.__CURSOR_FACTORY so the store can create
     * cursors for this entity.
     */
    static final class Factory implements io.objectbox.internal.CursorFactory<DBChallengeProgression> {
        @Override
        public Cursor<DBChallengeProgression> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBChallengeProgressionCursor(tx, cursor, boxStore);
        }
    }
}
