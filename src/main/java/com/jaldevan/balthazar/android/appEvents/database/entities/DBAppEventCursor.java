/*
 * Writes a DBAppEvent into ObjectBox through native collect calls. put sends the entity in three
 * batches. The first two collect400000 calls carry four properties each. A final collect313311
 * call carries eventDate, isSynced and the object id, and returns the id the store assigns, which
 * put writes back into the entity. Property ids come from DBAppEvent_, and the nested Factory
 * creates a cursor for a given transaction.
 */
package com.jaldevan.balthazar.android.appEvents.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

/**
 * Cursor for DBAppEvent. Property ids come from DBAppEvent_.
 */
public final class DBAppEventCursor extends Cursor<DBAppEvent> {
    private static final DBAppEvent_.DBAppEventIdGetter ID_GETTER = DBAppEvent_.__ID_GETTER;

    private final static int __ID_appId = DBAppEvent_.appId.id;
    private final static int __ID_appVersion = DBAppEvent_.appVersion.id;
    private final static int __ID_libraryBookId = DBAppEvent_.libraryBookId.id;
    private final static int __ID_associatedModel = DBAppEvent_.associatedModel.id;
    private final static int __ID_member = DBAppEvent_.member.id;
    private final static int __ID_contentId = DBAppEvent_.contentId.id;
    private final static int __ID_eventType = DBAppEvent_.eventType.id;
    private final static int __ID_eventData = DBAppEvent_.eventData.id;
    private final static int __ID_eventDate = DBAppEvent_.eventDate.id;
    private final static int __ID_isSynced = DBAppEvent_.isSynced.id;

    private final DataMapConverter eventDataConverter = new DataMapConverter();

    public DBAppEventCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBAppEvent_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBAppEvent entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBAppEvent entity) {
        String appId = entity.getAppId();
        // An id of 0 marks a slot as unused, so a null value is passed with id 0 instead of being
        // written. Every nullable field below follows the same pattern.
        int __id2 = appId != null ? __ID_appId : 0;
        String appVersion = entity.getAppVersion();
        int __id10 = appVersion != null ? __ID_appVersion : 0;
        String libraryBookId = entity.getLibraryBookId();
        int __id11 = libraryBookId != null ? __ID_libraryBookId : 0;
        String associatedModel = entity.getAssociatedModel();
        int __id3 = associatedModel != null ? __ID_associatedModel : 0;
        // PUT_FLAG_FIRST opens the multi-call put, the 0 flag on the next call continues it, and
        // PUT_FLAG_COMPLETE on the last call ends it. The three calls must therefore stay in this
        // order.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, appId, __id10, appVersion, __id11, libraryBookId, __id3, associatedModel);

        String member = entity.getMember();
        int __id4 = member != null ? __ID_member : 0;
        String contentId = entity.getContentId();
        int __id5 = contentId != null ? __ID_contentId : 0;
        String eventType = entity.getEventType();
        int __id6 = eventType != null ? __ID_eventType : 0;
        Map<String, Object> eventData = entity.getEventData();
        int __id7 = eventData != null ? __ID_eventData : 0;
        // eventData goes through DataMapConverter only when its id is non-zero, so the converter
        // is never handed a null map.
        collect400000(cursor, 0, 0, __id4, member, __id5, contentId, __id6, eventType, __id7, __id7 != 0 ? eventDataConverter.convertToDatabaseValue(eventData) : null);

        String eventDate = entity.getEventDate();
        int __id8 = eventDate != null ? __ID_eventDate : 0;
        // An objectId of 0 asks the store for a new id, while a non-zero id updates that object.
        // Unused slots are filled with id 0, and isSynced is stored as the number 1 or 0.
        long __assignedId = collect313311(cursor, entity.objectId, PUT_FLAG_COMPLETE,
                __id8, eventDate, 0, null, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L,
                __ID_isSynced, entity.isSynced() ? 1 : 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back lets a later put of the same object update it instead of adding a
        // copy.
        entity.objectId = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBAppEvent> {
        @Override
        public Cursor<DBAppEvent> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBAppEventCursor(tx, cursor, boxStore);
        }
    }
}
