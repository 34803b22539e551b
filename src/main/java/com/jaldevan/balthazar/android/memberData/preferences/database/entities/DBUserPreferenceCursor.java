/*
 * ObjectBox cursor that writes DBUserPreference entities. put opens with member, name, title and
 * description under PUT_FLAG_FIRST. It then completes with type, the converted value and the
 * locked and synced flags, receiving the object id that is set back on the entity. The value field
 * is of type Object, so it passes through a FlexObjectConverter owned by each cursor. Property ids
 * are read once from DBUserPreference_.
 */
package com.jaldevan.balthazar.android.memberData.preferences.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.converter.FlexObjectConverter;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DBUserPreference. Property ids come from DBUserPreference_.
 */
public final class DBUserPreferenceCursor extends Cursor<DBUserPreference> {
    private static final DBUserPreference_.DBUserPreferenceIdGetter ID_GETTER = DBUserPreference_.__ID_GETTER;

    private final static int __ID_member = DBUserPreference_.member.id;
    private final static int __ID_name = DBUserPreference_.name.id;
    private final static int __ID_title = DBUserPreference_.title.id;
    private final static int __ID_description = DBUserPreference_.description.id;
    private final static int __ID_type = DBUserPreference_.type.id;
    private final static int __ID_isLocked = DBUserPreference_.isLocked.id;
    private final static int __ID_value = DBUserPreference_.value.id;
    private final static int __ID_isSynced = DBUserPreference_.isSynced.id;

    /**
     * Converts the untyped value into the flexible database form before it is written.
     */
    private final FlexObjectConverter valueConverter = new FlexObjectConverter();

    public DBUserPreferenceCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBUserPreference_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBUserPreference entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBUserPreference entity) {
        String member = entity.getMember();
        int __id2 = member != null ? __ID_member : 0;
        String name = entity.getName();
        int __id3 = name != null ? __ID_name : 0;
        String title = entity.getTitle();
        int __id6 = title != null ? __ID_title : 0;
        String description = entity.getDescription();
        int __id7 = description != null ? __ID_description : 0;
        // Any of these four strings that is null goes under id 0 and is not written.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, member, __id3, name, __id6, title, __id7, description);

        String type = entity.getType();
        int __id8 = type != null ? __ID_type : 0;
        Object value = entity.getValue();
        int __id4 = value != null ? __ID_value : 0;
        // The converter runs only for a non-null value, so null never reaches it. isLocked and
        // isSynced become 1 or 0 in integer slots, and an objectId of 0 makes ObjectBox assign a
        // new id.
        long __assignedId = collect313311(cursor, entity.objectId, PUT_FLAG_COMPLETE,
                __id8, type, 0, null, 0, null,
                __id4, __id4 != 0 ? valueConverter.convertToDatabaseValue(value) : null, 0, 0L, 0, 0L, 0, 0L,
                __ID_isLocked, entity.isLocked() ? 1 : 0, __ID_isSynced, entity.isSynced() ? 1 : 0, 0, 0, 0, 0.0F,
                0, 0.0);
        // Stored back so a later put of this instance updates it.
        entity.objectId = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBUserPreference> {
        @Override
        public Cursor<DBUserPreference> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBUserPreferenceCursor(tx, cursor, boxStore);
        }
    }
}
