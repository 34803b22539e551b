/*
 * ObjectBox cursor that writes DBLocalNotification entities. put sends the four string properties
 * in a PUT_FLAG_FIRST call, then a PUT_FLAG_COMPLETE call carrying only the trigger time as a
 * long. The second call returns the object id, which is written back to entity.objectId. Property
 * ids come once from DBLocalNotification_, and Factory builds a cursor per transaction.
 */
package com.jaldevan.balthazar.android.notifications.local.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DBLocalNotification. Property ids come from DBLocalNotification_.
 */
public final class DBLocalNotificationCursor extends Cursor<DBLocalNotification> {
    private static final DBLocalNotification_.DBLocalNotificationIdGetter ID_GETTER = DBLocalNotification_.__ID_GETTER;

    private final static int __ID_id = DBLocalNotification_.id.id;
    private final static int __ID_typeIdentifier = DBLocalNotification_.typeIdentifier.id;
    private final static int __ID_objectIds = DBLocalNotification_.objectIds.id;
    private final static int __ID_triggerTime = DBLocalNotification_.triggerTime.id;
    private final static int __ID_descriptionLabelParameter = DBLocalNotification_.descriptionLabelParameter.id;

    public DBLocalNotificationCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBLocalNotification_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBLocalNotification entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBLocalNotification entity) {
        String id = entity.getId();
        int __id2 = id != null ? __ID_id : 0;
        String typeIdentifier = entity.getTypeIdentifier();
        int __id3 = typeIdentifier != null ? __ID_typeIdentifier : 0;
        String objectIds = entity.getObjectIds();
        int __id4 = objectIds != null ? __ID_objectIds : 0;
        String descriptionLabelParameter = entity.getDescriptionLabelParameter();
        int __id6 = descriptionLabelParameter != null ? __ID_descriptionLabelParameter : 0;
        // Each null string is sent under id 0 and so is not written, for example the description
        // parameter of a notification that has none.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, id, __id3, typeIdentifier, __id4, objectIds, __id6, descriptionLabelParameter);

        // The string slots are unused here because all strings went in the first call. An objectId
        // of 0 asks ObjectBox for a new id; otherwise that object is replaced.
        long __assignedId = collect313311(cursor, entity.objectId, PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null, __ID_triggerTime, entity.getTriggerTime(), 0, 0L, 0, 0L, 0, 0,
                0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Lets a later put of the same instance update the record rather than add one.
        entity.objectId = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBLocalNotification> {
        @Override
        public Cursor<DBLocalNotification> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBLocalNotificationCursor(tx, cursor, boxStore);
        }
    }
}
