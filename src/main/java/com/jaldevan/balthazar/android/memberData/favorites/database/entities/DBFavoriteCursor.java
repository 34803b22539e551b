/*
 * Writes DBFavorite objects into an ObjectBox box in two native collect calls. The first carries
 * id, member, contextId and contentType and is flagged as the first part. The second carries
 * toSyncType and objectId, is flagged complete, and returns the id the store used. A property id
 * of 0 next to a null value makes collect leave that property out. Factory lets the store create
 * this cursor from a transaction and a native cursor handle.
 */
package com.jaldevan.balthazar.android.memberData.favorites.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DBFavorite. Property ids come from DBFavorite_.
 */
public final class DBFavoriteCursor extends Cursor<DBFavorite> {
    private static final DBFavorite_.DBFavoriteIdGetter ID_GETTER = DBFavorite_.__ID_GETTER;

    private final static int __ID_id = DBFavorite_.id.id;
    private final static int __ID_member = DBFavorite_.member.id;
    private final static int __ID_contextId = DBFavorite_.contextId.id;
    private final static int __ID_contentType = DBFavorite_.contentType.id;
    private final static int __ID_toSyncType = DBFavorite_.toSyncType.id;

    public DBFavoriteCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBFavorite_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBFavorite entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBFavorite entity) {
        String id = entity.getId();
        int __id2 = id != null ? __ID_id : 0;
        String member = entity.getMember();
        int __id7 = member != null ? __ID_member : 0;
        String contextId = entity.getContextId();
        int __id3 = contextId != null ? __ID_contextId : 0;
        String contentType = entity.getContentType();
        int __id4 = contentType != null ? __ID_contentType : 0;
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, id, __id7, member, __id3, contextId, __id4, contentType);

        String toSyncType = entity.getToSyncType();
        int __id10 = toSyncType != null ? __ID_toSyncType : 0;
        // An objectId of 0 asks the store for a new id, while a non-zero one overwrites that row;
        // the unused slots are padded with zero ids.
        long __assignedId = collect313311(cursor, entity.objectId, PUT_FLAG_COMPLETE,
                __id10, toSyncType, 0, null, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F,
                0, 0.0);
        // Writing the id back means the next put of this object updates its row instead of
        // inserting a second one.
        entity.objectId = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBFavorite> {
        @Override
        public Cursor<DBFavorite> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBFavoriteCursor(tx, cursor, boxStore);
        }
    }
}
