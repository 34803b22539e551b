/*
 * An ObjectBox cursor that writes a DBExerciseProgression into its box and returns the assigned
 * object id. The string properties and the data map go in a first collect call, and updatedAt and
 * isSynced go in a second call that completes the put. The data map is stored through a
 * DataMapConverter held by the cursor, and the nested Factory builds cursors for the box.
 */
package com.jaldevan.balthazar.android.content.database.entities.progressionsV2;

import com.jaldevan.balthazar.android.core.storage.objectbox.DataMapConverter;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Map;

/**
 * Cursor for DBExerciseProgression. Property ids come from DBExerciseProgression_.
 */
public final class DBExerciseProgressionCursor extends Cursor<DBExerciseProgression> {
    private static final DBExerciseProgression_.DBExerciseProgressionIdGetter ID_GETTER = DBExerciseProgression_.__ID_GETTER;

    private final static int __ID_member = DBExerciseProgression_.member.id;
    private final static int __ID_contentId = DBExerciseProgression_.contentId.id;
    private final static int __ID_type = DBExerciseProgression_.type.id;
    private final static int __ID_data = DBExerciseProgression_.data.id;
    private final static int __ID_userUpdateAt = DBExerciseProgression_.userUpdateAt.id;
    private final static int __ID_isSynced = DBExerciseProgression_.isSynced.id;

    /**
     * One converter per cursor turns the data map into its stored form, and it is used only when
     * the map is non-null.
     */
    private final DataMapConverter dataConverter = new DataMapConverter();

    public DBExerciseProgressionCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBExerciseProgression_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBExerciseProgression entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBExerciseProgression entity) {
        String member = entity.getMember();
        int __id2 = member != null ? __ID_member : 0;
        String contentId = entity.getContentId();
        int __id3 = contentId != null ? __ID_contentId : 0;
        String type = entity.getType();
        int __id4 = type != null ? __ID_type : 0;
        Map<String, Object> data = entity.getData();
        int __id5 = data != null ? __ID_data : 0;
        // A null data map is sent with id 0 and no value, and the converter is not called;
        // PUT_FLAG_FIRST starts the put that the next call completes.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, member, __id3, contentId, __id4, type, __id5, __id5 != 0 ? dataConverter.convertToDatabaseValue(data) : null);

        String userUpdateAt = entity.getUserUpdateAt();
        int __id6 = userUpdateAt != null ? __ID_userUpdateAt : 0;
        // isSynced is a primitive boolean, so it is always sent with its property id, true as 1
        // and false as 0, and is never left unset.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                __id6, userUpdateAt, 0, null, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L,
                __ID_isSynced, entity.isSynced() ? 1 : 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Written back so the entity carries its box id and a later put of it updates the same
        // object.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBExerciseProgression> {
        @Override
        public Cursor<DBExerciseProgression> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBExerciseProgressionCursor(tx, cursor, boxStore);
        }
    }
}
