/*
 * Writes DBSponsorLeadProgression entities into the ObjectBox store within a transaction. put
 * gathers the entity's fields, drops null ones, turns the data map into a string through
 * DataMapConverter and sends everything to the native cursor in two collect calls. The first call
 * opens the put with four string slots. The second adds userUpdateAt and isSynced, completes the
 * put and returns the id the store assigned, which is then written back into the entity. The
 * nested Factory is what DBSponsorLeadProgression_ hands the store for creating these cursors.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

@SuppressWarnings("unused")
public final class DBSponsorLeadProgressionCursor extends io.objectbox.Cursor<DBSponsorLeadProgression> {

    /**
     * One converter per cursor, used only by put to serialize the data map.
     */
    private final DataMapConverter dataConverter = new DataMapConverter();

    @Override
    public final long getId(DBSponsorLeadProgression entity) {
        // Delegates to the shared id getter, so this cursor reads ids the same way the entity info
        // does.
        return ID_GETTER.getId(entity);
    }

    public DBSponsorLeadProgressionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Passes the entity info instance so the base cursor knows which entity and properties it
        // handles.
        super(tx, cursor, DBSponsorLeadProgression_.__INSTANCE, boxStore);
    }

    /**
     * The {@link io.objectbox.annotation.apihint.Internal}-annotated {@link DBSponsorLeadProgression_.DBSponsorLeadProgressionIdGetter} instance.
     */
    @io.objectbox.annotation.apihint.Internal
    private static final DBSponsorLeadProgression_.DBSponsorLeadProgressionIdGetter ID_GETTER = DBSponsorLeadProgression_.__ID_GETTER;

    // @formatter:off
    @io.objectbox.annotation.apihint.Internal
    private static final int __ID_member = DBSponsorLeadProgression_.member.id;
    /**
     * Property ids are copied from the Property descriptors once at class load, so put does not
     * look them up on each call.
     */
    @io.objectbox.annotation.apihint.Internal
    private static final int __ID_contentId = DBSponsorLeadProgression_.contentId.id;
    @io.objectbox.annotation.apihint.Internal
    private static final int __ID_type = DBSponsorLeadProgression_.type.id;
    @io.objectbox.annotation.apihint.Internal
    private static final int __ID_data = DBSponsorLeadProgression_.data.id;
    @io.objectbox.annotation.apihint.Internal
    private static final int __ID_userUpdateAt = DBSponsorLeadProgression_.userUpdateAt.id;
    @io.objectbox.annotation.apihint.Internal
    private static final int __ID_isSynced = DBSponsorLeadProgression_.isSynced.id;
    // @formatter:on

    @Override
    public long put(DBSponsorLeadProgression entity) {
        String member = entity.member;
        // When a value is null, its id is set to 0, so that slot goes to the collect call with no
        // property id and nothing is written for it. The same pattern repeats for each nullable
        // field below.
        int __id8 = member != null ? __ID_member : 0;
        String contentId = entity.contentId;
        int __id3 = contentId != null ? __ID_contentId : 0;
        String type = entity.type;
        int __id2 = type != null ? __ID_type : 0;
        Map<String, Object> data = entity.data;
        int __id4 = data != null ? __ID_data : 0;
        // The converter is called only when data is non-null, so convertToDatabaseValue never
        // receives null from here.
        String dataData = __id4 != 0 ? dataConverter.convertToDatabaseValue(data) : null;

        long __assignedId;
        // PUT_FLAG_FIRST opens a multi-call put, and the leading 0 stands in for the id, which is
        // supplied only on the final call.
        collect400000(cursor,
                0, PUT_FLAG_FIRST,
                __id8, member,
                __id3, contentId,
                __id2, type,
                __id4, dataData
        );
        String userUpdateAt = entity.userUpdateAt;
        int __id6 = userUpdateAt != null ? __ID_userUpdateAt : 0;

        // PUT_FLAG_COMPLETE ends the put. An objectId of 0 makes the store assign a new id; any
        // other value writes over the existing object with that id. The unused slots carry id 0,
        // and isSynced is passed as 1 or 0 because the call takes numbers.
        __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                __id6, userUpdateAt, 0, null, 0, null, 0, null,
                __ID_isSynced, entity.isSynced ? 1 : 0,  0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0,  0, 0, 0);
        // Writing the assigned id back makes a later put of the same object update that row
        // instead of inserting a new one.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    @io.objectbox.annotation.apihint.Internal
    static final class Factory implements io.objectbox.internal.CursorFactory<DBSponsorLeadProgression> {
        @Override
        public io.objectbox.Cursor<DBSponsorLeadProgression> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBSponsorLeadProgressionCursor(tx, cursor, boxStore);
        }
    }
}
