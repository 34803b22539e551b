/*
 * An ObjectBox cursor that writes a DBMedia into its box with two collect calls and returns the
 * object id that ObjectBox assigns. The property ids are read once from DBMedia_ into static
 * fields, and the nested Factory lets the box create a cursor for a transaction.
 */
package com.jaldevan.balthazar.android.content.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DBMedia. Property ids come from DBMedia_.
 */
public final class DBMediaCursor extends Cursor<DBMedia> {
    private static final DBMedia_.DBMediaIdGetter ID_GETTER = DBMedia_.__ID_GETTER;

    private final static int __ID_id = DBMedia_.id.id;
    private final static int __ID_libraryBookId = DBMedia_.libraryBookId.id;
    private final static int __ID_source = DBMedia_.source.id;
    private final static int __ID_thumbnail = DBMedia_.thumbnail.id;
    private final static int __ID_rawJson = DBMedia_.rawJson.id;
    private final static int __ID_updatedAt = DBMedia_.updatedAt.id;
    private final static int __ID_expiresAtTimestamp = DBMedia_.expiresAtTimestamp.id;

    public DBMediaCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBMedia_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBMedia entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBMedia entity) {
        String id = entity.getId();
        // Each value is sent with its property id, or with 0 when it is null, so that property is
        // left unset.
        int __id2 = id != null ? __ID_id : 0;
        String libraryBookId = entity.getLibraryBookId();
        int __id3 = libraryBookId != null ? __ID_libraryBookId : 0;
        String source = entity.getSource();
        int __id10 = source != null ? __ID_source : 0;
        String rawJson = entity.getRawJson();
        int __id4 = rawJson != null ? __ID_rawJson : 0;
        // PUT_FLAG_FIRST opens the put with the four string values; the next call must follow with
        // PUT_FLAG_COMPLETE to finish the same object.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, id, __id3, libraryBookId, __id10, source, __id4, rawJson);

        String updatedAt = entity.getUpdatedAt();
        int __id7 = updatedAt != null ? __ID_updatedAt : 0;
        Long expiresAtTimestamp = entity.getExpiresAtTimestamp();
        int __id9 = expiresAtTimestamp != null ? __ID_expiresAtTimestamp : 0;
        Boolean thumbnail = entity.getThumbnail();
        int __id6 = thumbnail != null ? __ID_thumbnail : 0;
        // Slots passed as 0 are unused. expiresAtTimestamp and thumbnail are sent as 0 when null;
        // for example, thumbnail TRUE goes in as 1 under its property id, while null goes in as id
        // 0 with value 0. An entity object id of 0 gets a new id.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                __id7, updatedAt, 0, null, 0, null, 0, null, __id9, __id9 != 0 ? expiresAtTimestamp : 0, 0, 0L,
                0, 0L, __id6, __id6 != 0 && thumbnail ? 1 : 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // The id is written back so that a later put of the same entity updates the same object
        // instead of adding one.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBMedia> {
        @Override
        public Cursor<DBMedia> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBMediaCursor(tx, cursor, boxStore);
        }
    }
}
