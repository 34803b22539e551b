/*
 * Writes DBLibraryBox entities into the library store through a native ObjectBox cursor. put sends
 * the children list first, then the four string columns, then a closing call that returns the row
 * id. The property ids come from DBLibraryBox_, and the Factory lets the store open this cursor
 * inside a transaction.
 */
package com.jaldevan.balthazar.android.library.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Cursor for DBLibraryBox. Property ids come from DBLibraryBox_.
 */
public final class DBLibraryBoxCursor extends Cursor<DBLibraryBox> {
    /**
     * Reads the entity's objectId for getId, so that the store can tell new rows from stored ones.
     */
    private static final DBLibraryBox_.DBLibraryBoxIdGetter ID_GETTER = DBLibraryBox_.__ID_GETTER;

    /**
     * Property ids are read once from DBLibraryBox_, so each put passes plain ints.
     */
    private final static int __ID_id = DBLibraryBox_.id.id;
    private final static int __ID_title = DBLibraryBox_.title.id;
    private final static int __ID_type = DBLibraryBox_.type.id;
    private final static int __ID_children = DBLibraryBox_.children.id;
    private final static int __ID_rawJson = DBLibraryBox_.rawJson.id;

    public DBLibraryBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBLibraryBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBLibraryBox entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBLibraryBox entity) {
        // The string-list column is sent first, with PUT_FLAG_FIRST, which opens the put on this
        // native cursor; the later calls add to that same put.
        List<String> children = entity.getChildren();
        // A null value passes property id 0, so that slot carries nothing and the column stays
        // null instead of holding an empty value.
        int __id5 = children != null ? __ID_children : 0;
        collectStringList(cursor, 0, PUT_FLAG_FIRST, __id5, children);

        // Each nullable string gets the same id-or-0 choice as children before it is sent.
        String id = entity.getId();
        int __id2 = id != null ? __ID_id : 0;
        String title = entity.getTitle();
        int __id3 = title != null ? __ID_title : 0;
        String type = entity.getType();
        int __id4 = type != null ? __ID_type : 0;
        String rawJson = entity.getRawJson();
        int __id6 = rawJson != null ? __ID_rawJson : 0;
        // Sends id, title, type and rawJson in one call; the flags argument is 0 because this is a
        // middle step of the put.
        collect400000(cursor, 0, 0, __id2, id, __id3, title, __id4, type, __id6, rawJson);

        // PUT_FLAG_COMPLETE ends the put. objectId 0 makes the store assign a new id, while a
        // non-zero objectId overwrites that row; every other slot is empty here.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // The assigned id is written back into the entity, so a later put of the same object
        // updates its row instead of adding a second one.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    /**
     * Lets the store build this cursor for a transaction and a native cursor handle.
     */
    static final class Factory implements CursorFactory<DBLibraryBox> {
        @Override
        public Cursor<DBLibraryBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBLibraryBoxCursor(tx, cursor, boxStore);
        }
    }
}
