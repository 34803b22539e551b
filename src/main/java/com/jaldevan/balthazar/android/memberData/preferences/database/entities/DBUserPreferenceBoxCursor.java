/*
 * ObjectBox cursor that writes DBUserPreferenceBox entities. put sends the children string list
 * first with PUT_FLAG_FIRST, then name, title and the master flag in a closing PUT_FLAG_COMPLETE
 * call. That call returns the object id, which is stored back in entity.objectId. Property ids
 * come from DBUserPreferenceBox_ once, and Factory creates a cursor per transaction.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Cursor for DBUserPreferenceBox. Property ids come from DBUserPreferenceBox_.
 */
public final class DBUserPreferenceBoxCursor extends Cursor<DBUserPreferenceBox> {
    private static final DBUserPreferenceBox_.DBUserPreferenceBoxIdGetter ID_GETTER = DBUserPreferenceBox_.__ID_GETTER;

    private final static int __ID_name = DBUserPreferenceBox_.name.id;
    private final static int __ID_title = DBUserPreferenceBox_.title.id;
    private final static int __ID_isMasterBoolean = DBUserPreferenceBox_.isMasterBoolean.id;
    private final static int __ID_children = DBUserPreferenceBox_.children.id;

    public DBUserPreferenceBoxCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBUserPreferenceBox_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBUserPreferenceBox entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBUserPreferenceBox entity) {
        List<String> children = entity.getChildren();
        int __id5 = children != null ? __ID_children : 0;
        // A null children list goes under id 0, so no list is written.
        collectStringList(cursor, 0, PUT_FLAG_FIRST, __id5, children);

        String name = entity.getName();
        int __id2 = name != null ? __ID_name : 0;
        String title = entity.getTitle();
        int __id3 = title != null ? __ID_title : 0;
        // isMasterBoolean goes into an integer slot as 1 or 0. An objectId of 0 asks ObjectBox for
        // a new id; otherwise the stored object is replaced.
        long __assignedId = collect313311(cursor, entity.objectId, PUT_FLAG_COMPLETE,
                __id2, name, __id3, title, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L,
                __ID_isMasterBoolean, entity.isMasterBoolean() ? 1 : 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Kept on the entity so a repeated put updates the record instead of inserting another.
        entity.objectId = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBUserPreferenceBox> {
        @Override
        public Cursor<DBUserPreferenceBox> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBUserPreferenceBoxCursor(tx, cursor, boxStore);
        }
    }
}
